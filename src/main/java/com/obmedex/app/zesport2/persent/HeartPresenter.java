/*
 * Holds the HeartListener passed to its constructor; getHeartHistroy and HeartListener have empty
 * bodies.
 */
package com.obmedex.app.zesport2.persent;

public class HeartPresenter {
    private HeartListener listener;

    public HeartPresenter(HeartListener listener) {
        this.listener = listener;
    }


    public void getHeartHistroy(){

    }


    public interface HeartListener {


    }

}
