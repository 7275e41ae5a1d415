/*
 * A Firebase-mapped record with an empty constructor and a getter/setter pair for each private
 * field. Each property is therefore stored under its accessor's name, so read goes through isRead
 * and setRead.
 */
package com.kr.okka.model;

/**
 * Summary of a chat room written beside its messages (chat/&lt;room&gt;/messages/user): both sides,
 * the last message, its time ("yyyy-MM-dd HH:mm:ss") and sender, and whether it was read.
 */
public class User {
    private String customerID;
    private String customerName;
    private String customerImage;
    private String providerID;
    private String providerName;
    private String providerImage;
    private String lastMessage;
    private String lastMessageFrom;
    /**
     * Text, not a date type; because the format has a fixed width, string order matches time
     * order.
     */
    private String date;
    /**
     * False until set, so a new User starts out unread.
     */
    private boolean read;
    /**
     * The only public field and the only one without accessors; it is read and written directly.
     */
    public boolean isInvoice;

    public User() {
    }

    public String getCustomerID() { return customerID; }
    public void setCustomerID(String customerID) { this.customerID = customerID; }

    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }

    public String getCustomerImage() { return customerImage; }
    public void setCustomerImage(String customerImage) { this.customerImage = customerImage; }

    public String getProviderID() { return providerID; }
    public void setProviderID(String providerID) { this.providerID = providerID; }

    public String getProviderName() { return providerName; }
    public void setProviderName(String providerName) { this.providerName = providerName; }

    public String getProviderImage() { return providerImage; }
    public void setProviderImage(String providerImage) { this.providerImage = providerImage; }

    public String getLastMessage() { return lastMessage; }
    public void setLastMessage(String lastMessage) { this.lastMessage = lastMessage; }

    public String getLastMessageFrom() { return lastMessageFrom; }
    public void setLastMessageFrom(String lastMessageFrom) { this.lastMessageFrom = lastMessageFrom; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
