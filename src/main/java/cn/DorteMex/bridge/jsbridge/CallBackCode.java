/*
 * Defines the fixed set of result codes for the JS bridge. Each constant overrides getCode and
 * getMsg to return its own number, from 0 to 5, and its Chinese message. Callers such as the
 * common response entity copy both values into the reply sent back to JavaScript.
 */
package cn.DorteMex.bridge.jsbridge;

/**
 * 统一错误码枚举
 * JS桥接回调错误码定义
 */
public enum CallBackCode {

    //未知异常
    unknown(){
        @Override
        public int getCode() {
            return 0;
        }
        @Override
        public String getMsg() {
            return "未知异常";
        }
    },
    //成功
    success(){
        @Override
        public int getCode() {
            return 1;
        }
        @Override
        public String getMsg() {
            return "操作成功";
        }
    },
    //参数解析失败 / 缺少必要参数
    invalidParams(){
        @Override
        public int getCode() {
            return 2;
        }
        @Override
        public String getMsg() {
            return "参数解析失败/缺少必要参数";
        }
    },
    //原生容器已销毁
    containerDead(){
        @Override
        public int getCode() {
            return 3;
        }
        @Override
        public String getMsg() {
            return "原生容器已销毁";
        }
    },
    //原生没有提供该方法
    methodNotFound(){
        @Override
        public int getCode() {
            return 4;
        }
        @Override
        public String getMsg() {
            return "原生没有提供该方法";
        }
    },
    //用户未登录
    noLogin(){
        @Override
        public int getCode() {
            return 5;
        }
        @Override
        public String getMsg() {
            return "用户未登录";
        }
    };

    /**
     * These base defaults, 0 and an empty message, are reached only by a constant that does not
     * override them. Every constant here overrides both, so each code stays distinct.
     */
    public int getCode(){
        return 0;
    }
    public String getMsg(){
        return "";
    }
}
