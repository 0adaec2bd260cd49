/*
 * Checks the result of a finished task that carries an achievement buffer. It walks every entry
 * and runs the Runnable mapped to that entry's id in achievementTasks when the entry's state is 0.
 * Each step is logged under the AdManager tag, and the current AdManager.loadStage is logged at
 * the end.
 */
package app.ads;

import android.util.Log;

import app.helper.ValueHelpers;

import java.util.Map;

public final class AchievementListener implements c.c.b.d.o.d_2 {
    public final Map achievementTasks;

    public AchievementListener(Map achievementTasks) {
        this.achievementTasks = achievementTasks;
    }

    @Override
    public void a(c.c.b.d.o.i task) {
        Log.d("AdManager", ValueHelpers.newBuilder("aTask=").append(task.n()).toString());
        // The buffer is only read when task.n() is true; otherwise only the two log lines run.
        if (task.n()) {
            try {
                c.c.b.d.j.b_2 data = (c.c.b.d.j.b_2) task.l();
                Log.d("AdManager", "aData=" + (data != null));
                if (data != null) {
                    c.c.b.d.j.r.b_2 buffer = (c.c.b.d.j.r.b_2) data.a;
                    Log.d("AdManager", "aBuffer=" + (buffer != null));
                    if (buffer != null) {
                        c.c.b.d.f.m.c_2 iterator = new c.c.b.d.f.m.c_2<>(buffer);
                        while (iterator.hasNext()) {
                            c.c.b.d.j.r.a_2 achiv = (c.c.b.d.j.r.a_2) iterator.next();
                            if (achiv != null) {
                                int state = achiv.a0();
                                String achievId = achiv.o();
                                Log.d("AdManager", "achiv=" + achievId + ":" + state);
                                // Only entries with state 0 fire a task. If the buffer lists the
                                // same id twice, its Runnable runs twice.
                                if (state == 0) {
                                    if (achievementTasks.containsKey(achievId)) {
                                        Log.d("AdManager", "achievId=" + achievId);
                                        ((Runnable) achievementTasks.get(achievId)).run();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("AdManager", ValueHelpers.newBuilder("exc=").append(e.getMessage()).toString());
            }
        }
        Log.d("AdManager", ValueHelpers.newBuilder("AdsLevel=").append(AdManager.loadStage.get()).toString());
    }
}
