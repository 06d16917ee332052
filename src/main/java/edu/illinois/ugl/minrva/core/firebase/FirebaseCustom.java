/*
 * Measures elapsed wall-clock time since a stored millisecond start time, which callers set by
 * constructor or setter before asking for elapsed time.
 */
package edu.illinois.ugl.minrva.core.firebase;

public class FirebaseCustom {

    public long startTime;

    public FirebaseCustom(){
        this.startTime = 0;
    }
    public FirebaseCustom(long startTime){
        this.startTime = startTime;
    }

    public double getTimeOnModuleIn(String unit){

        long endTime = System.currentTimeMillis();

        // Converts milliseconds to seconds, e.g. a 2500 ms gap gives 2.5.
        double diffInSeconds = (endTime - startTime)/1000.0;

        // Only "seconds", in any letter case, is accepted; any other unit yields -1.0.
        if(!unit.equalsIgnoreCase("seconds")) {
            System.out.println("Enter a valid paramater: \"seconds\" or \"minutes\"");
            diffInSeconds = -1.0;
        }
        return diffInSeconds;
    }
    public long getStartTime(){ return startTime; }
    public void setStartTime(long startTime){ this.startTime = startTime; }
}
