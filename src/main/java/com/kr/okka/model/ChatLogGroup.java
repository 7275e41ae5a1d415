/*
 * Holds one chat room row filled from a Firebase messages/user node; both booleans default to
 * false.
 */
package com.kr.okka.model;

public class ChatLogGroup {
    public String customerid;
    public String Message;
    public String image;
    public String Name;
    public String date;
    public String MessageFrom;
    public String providerid;
    public boolean read;
    public boolean isInvoice;


}
