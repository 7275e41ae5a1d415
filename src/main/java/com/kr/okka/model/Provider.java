/*
 * Provider record whose field names mix capitalisation styles (ProviderRef, providerID, PlayerID),
 * so any code naming a field must match its exact case. Scores and order counts such as AvgScore
 * and numberOrderSuccess are Strings, while isCheckProvider is an int defaulting to 0.
 */
package com.kr.okka.model;

public class Provider {

    public String ProviderRef;
    public String providerID;
    public String PlayerID;
    public String providerName;
    public String tel;
    public String email;
    public String SubCategoryID;
    public String CoverImage;
    public String SubName;
    public int isCheckProvider;
    public String picture;
    public String lastLocation;
    public String storeName;
    public String AvgScore;
    public String numberOrderSuccess;
    public String numberOrderApprove;
    public String numberFeedback;
    public String score;
    public String detail;

}
