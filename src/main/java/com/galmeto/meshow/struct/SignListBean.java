/*
 * Wraps a list of ContractListBean entries, each exposing a check URL, sign status, contract name,
 * family name and contract number.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class SignListBean {
    private List<ContractListBean> contractList;

    public List<ContractListBean> getContractList() {
        return contractList;
    }

    /**
     * Fields are private and have no setters, so no method here changes an entry once it exists;
     * getters return null or 0 for anything never filled.
     */
    public static class ContractListBean {
        private String checkUrl;

        private int signStatus;

        private String contractName;

        private String familyName;

        private String contractNo;

        public String getCheckUrl() {
            return checkUrl;
        }

        public int getSignStatus() {
            return signStatus;
        }

        public String getContractName() {
            return contractName;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getContractNo() {
            return contractNo;
        }
    }
}
