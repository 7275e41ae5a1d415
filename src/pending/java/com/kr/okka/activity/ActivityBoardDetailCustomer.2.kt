package com.kr.okka.activity

import android.app.ProgressDialog
import com.google.android.gms.maps.OnMapReadyCallback
import com.kr.okka.ActivityMy
import com.kr.okka.model.JobStory
import com.kr.okka.model.WorkerInfo
import java.util.ArrayList

// This file is an excerpt of a larger class. It holds the state flags, the worker and job story lists, the progress dialog and the map coordinates.
// Used here, declared elsewhere in the class:
//   private var thread4: Thread
class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {

    // 상태들
    var check: Boolean = false
    /**
     * Two independent flags with no shown writer or reader here; both start false, so any code
     * reading them before assignment sees the unset state.
     */
    var check2: Boolean = false

    // ProgressDialog
    var dia: ProgressDialog? = null

    // Worker lists grouped by their state on the job
    var listWorkerInfo = ArrayList<WorkerInfo>()
    /**
     * Each list starts empty and is reassigned by var, so a holder of an old reference will not
     * see a replaced list.
     */
    var listWorkerInfoWait = ArrayList<WorkerInfo>()
    var listWorkerInfoWorking = ArrayList<WorkerInfo>()
    var listWorkerInfoReview = ArrayList<WorkerInfo>()
    var listWorkerInfoReview2 = ArrayList<WorkerInfo>()
    var listWorkerEnd = ArrayList<WorkerInfo>()
    var listWorkerEnd2 = ArrayList<WorkerInfo>()

    //관심목록
    var listWorkerInfoInterested = ArrayList<WorkerInfo>()

    // 작업자 들어온 목록 확정전
    var listWorkerInfoWaitConfirm = ArrayList<WorkerInfo>()

    /**
     * Starts empty; same reassignment rule as the worker lists.
     */
    var listJobStory = ArrayList<JobStory>()

    // 지도
    var lat = 0.0
    /**
     * 0.0 for both coordinates is a real point, not an unset marker.
     */
    var lon = 0.0

}
