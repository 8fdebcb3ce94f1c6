package com.ralvador.xz.main.bean;

/**
 * Three campaign slots, each giving the id of its item.
 */
public class HomeCampaignBean {
    private CpBean cpOne;
    private CpBean cpTwo;
    private CpBean cpThree;

    public CpBean getCpOne() {
        return cpOne;
    }

    public CpBean getCpTwo() {
        return cpTwo;
    }

    public CpBean getCpThree() {
        return cpThree;
    }

    public static class CpBean {
        private Long id;

        public Long getId() {
            return id;
        }
    }
}
