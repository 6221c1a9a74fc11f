/*
 * On Solon start, scans the site.sorghum.ddl.solon package so its configuration and property
 * classes become beans.
 */
package site.sorghum.ddl.solon;

import org.noear.solon.core.AppContext;
import org.noear.solon.core.Plugin;

/**
 * SG-DDL Solon插件
 */
public class SorghumDdlSolonPlugin implements Plugin {
    @Override
    public void start(AppContext context) {


        context.beanScan("site.sorghum.ddl.solon");

    }
}
