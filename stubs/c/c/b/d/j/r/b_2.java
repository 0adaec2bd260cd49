// Stand-in for the games SDK's AchievementBuffer (shrunk name c.c.b.d.j.r.b_2).
package c.c.b.d.j.r;

import c.c.b.d.f.m.DataBuffer;

import java.util.List;

/** The player's achievements as a task gives them. */
public final class b_2 extends DataBuffer<a_2> {
    public b_2(List<a_2> achievements) {
        super(achievements);
    }
}
