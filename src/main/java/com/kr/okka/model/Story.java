/*
 * One job history entry, held in JobByIDWorker.story; id is a String here but an int in JobStory.
 */
package com.kr.okka.model;

public class Story {

    public String id;
    public String job_id;
    public String remark;
    public String action;
    public String created_at;

}
