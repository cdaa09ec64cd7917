/*
 * Holds an express company, a logistic code and a list of traces whose element type is left open.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class OrderLogisticsBean {
    /**
     * Because of the wildcard, elements come out as Object and nothing but null can be added.
     */
    public List<?> traces;

    public String expressCompany;

    public String logisticCode;
}
