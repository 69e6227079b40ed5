/*
 * Holds the business application type as an int, filled through the nested Builder: set the type,
 * then call builder() to copy it into a new BaseParams.
 */
package com.dortemex.android.business.base.initconfig;

public class BaseParams {

    /**
     * Stays 0 when setBusinessApplicationType is never called on the Builder.
     */
    int businessApplicationType;

    /**
     * @return 获取AppType 0 懒虎 1 猪宅运 2 医星
     */
    public int getBusinessApplicationType() {
        return businessApplicationType;
    }

    public static class Builder {
        int businessApplicationType;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing BaseParams; passing null throws NullPointerException.
         */
        Builder(BaseParams params) {
            this.businessApplicationType = params.businessApplicationType;
        }

        /**
         * @return 设置AppType 0 懒虎 1 猪宅运 2 医星 默认0
         */
        public BaseParams.Builder setBusinessApplicationType(int businessApplicationType) {
            this.businessApplicationType = businessApplicationType;
            return this;
        }

        public BaseParams builder() {
            return new BaseParams(this);
        }
    }

    public BaseParams(Builder builder) {
        businessApplicationType = builder.businessApplicationType;
    }
}
