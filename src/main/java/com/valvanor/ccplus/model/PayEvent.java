/*
 * Event with a payment type, to be matched against the "ali" and "wx" constants, and a result
 * string.
 */
package com.valvanor.ccplus.model;

public class PayEvent extends BaseEvent {
    
    public static final String ALIPAY = "ali";
    
    public static final String WXPAY = "wx";
    
    public String type;
    
    public String result;
    
    public PayEvent(String type, String result){
        
        this.type = type;
        
        this.result = result;
        
    }
    
}
