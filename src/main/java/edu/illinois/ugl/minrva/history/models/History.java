/*
 * Keeps history items newest first and holds at most 20 of them. add ignores items whose id is
 * blank. An item matching an existing id and location code, compared case-insensitively, moves
 * that entry to the front instead of adding a duplicate.
 */
package edu.illinois.ugl.minrva.history.models;

import java.util.ArrayList;

public class History extends ArrayList<HistoryItem> {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean add(HistoryItem hi) {
        if(!hi.id.trim().equals("")){

            for(int i = 0; i < this.size(); i++){
                if(this.get(i).id.equalsIgnoreCase(hi.id) && this.get(i).location.code.equalsIgnoreCase(hi.location.code))
                {
                    // The stored instance is kept, so its old title and thumbnail survive the
                    // move.
                    hi = this.get(i);
                    this.remove(i);
                    break;
                }
            }

            this.add(0, hi);
            if(this.size() > 20){
                this.remove(20);
            }

            return true;
        }

        return false;
    }
}
