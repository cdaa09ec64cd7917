/*
 * A shipment's waybill number and courier company name, both as text.
 */
package com.galmeto.meshow.room.struct;

public class ExpressInfo {
    public String waybillNumber;

    public String courierCompany;
}
