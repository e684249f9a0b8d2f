/*
 * Response bean carrying a Vector of TSoftScore entries on top of BaseResponse's fields; the
 * vector is null until settSoftScores runs.
 */
package com.pelmevex.appstore.bean;

import java.util.Vector;

public class GetRecmdAppListResult extends BaseResponse{
    private Vector<TSoftScore> tSoftScores;

    public Vector<TSoftScore> gettSoftScores() {
        return tSoftScores;
    }

    public void settSoftScores(Vector<TSoftScore> tSoftScores) {
        this.tSoftScores = tSoftScores;
    }

    

}
