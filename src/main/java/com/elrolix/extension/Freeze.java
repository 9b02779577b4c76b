/*
 * Stops the game clock as soon as the tool is picked, then restarts it five seconds later from a
 * daemon timer thread.
 */
package com.elrolix.extension;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 冰冻：选中时立即生效，游戏时钟停止5秒
 */
public class Freeze extends AbstractExtension {
    @Override
    public void trigger()
    {
        gameTable.stopTimer();
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                gameTable.startTimer();
                // Cancels this one-shot timer so its thread ends once the task has run.
                timer.cancel();
            }
        }, 5 * 1000);
    }
}
