/*
 * Serializable map from a string key to a child that holds a string pkgId. Each class also has a
 * small builder that fills its fields on build.
 */
package com.dortemex.rn.otter;

import java.io.Serializable;
import java.util.Map;

public class PkgInfo implements Serializable {
    /**
     * Stays null until it is set, so readers must check before using it.
     */
    private Map<String, PkgInfoChild> pkgInfo;

    public Map<String, PkgInfoChild> getPkgInfo() {
        return pkgInfo;
    }

    public void setPkgInfo(Map<String, PkgInfoChild> pkgInfo) {
        this.pkgInfo = pkgInfo;
    }

    public static class PkgInfoChild implements Serializable {
        private String pkgId;

        public String getPkgId() {
            return pkgId;
        }

        public void setPkgId(String pkgId) {
            this.pkgId = pkgId;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String pkgId;

            public Builder pkgId(String pkgId) {
                this.pkgId = pkgId;
                return this;
            }

            /**
             * Each call makes a new child with the builder's current pkgId, so a builder can be
             * reused.
             */
            public PkgInfoChild build() {
                PkgInfoChild pkgInfoChild = new PkgInfoChild();
                pkgInfoChild.pkgId = pkgId;
                return pkgInfoChild;
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Map<String, PkgInfoChild> pkgInfo;

        public Builder pkgInfo(Map<String, PkgInfoChild> pkgInfo) {
            this.pkgInfo = pkgInfo;
            return this;
        }

        /**
         * The map is handed over by reference, so later changes to it show through in the built
         * PkgInfo.
         */
        public PkgInfo build() {
            PkgInfo pkgInfo = new PkgInfo();
            pkgInfo.setPkgInfo(this.pkgInfo);
            return pkgInfo;
        }
    }


}
