/*
 * Holds route path strings as nested interface constants, which Java makes implicitly public,
 * static and final. RouterNavigation.convertPath uses H5_COMMON as the target for one remapped
 * path.
 */
package com.dortemex.android.business.base.router;

/**
 * 路由路径常量
 */
public interface RouterConstant {

    interface Path {

        /**
         * The constants here are ARouter path strings starting with "/", the form RouterNavigation
         * passes straight through as a route path.
         */
        interface OTHER {
            //flutter入口，参数code()需要跳转的路由页
            String FLUTTER_ENTERANCE = "/flutter/flutterEntrance";
            //公共课程                                               选择分类页面
            String FLUTTER_PUBLIC_COURSES = "/flutter/publicCourses";
            //签约课程
            String FLUTTER_SIGNATORY_STUDY = "/flutter/signatoryStudy";
            // H5
            String H5_COMMON = "/web/common";
            //千品领任务中心
            String TASK_CENTER = "/task/center";
            // 任务详情 {"taskID":"1234556666638378","courseID":"","name":""}
            String QPL_MAIN = "/qpl/main";

            /**
             * RN培训
             */
            String RN_ONLINE_STUDY = "/rn/onlineStudy";

        }
    }
}
