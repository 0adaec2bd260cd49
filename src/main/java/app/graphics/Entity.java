/*
 * Base for drawable objects, holding position, size, visibility and an optional parent group, plus
 * an axis-aligned box overlap test.
 */
package app.graphics;

public abstract class Entity {

	// image dimensions
	public int width;
	public int height;

	// position
	public float posX;
	public float posY;

	public boolean visible = true;

	public EntityGroup parent;

	public abstract void render(Painter renderer);

	public float getX() {
		return posX;
	}

	public float getY() {
		return posY;
	}

	public void translate(float xBy, float yBy) {
		posX += xBy;
		posY += yBy;
	}

	public static boolean overlaps(float x1, float y1, int w1, int h1, float x2,
			float y2, int w2, int h2) {
		// Boxes that only touch do not overlap: x 0 with width 10 against x 10 gives false.
		if (y1 < y2) {
			if (y1 + h1 > y2) {
				if (x1 < x2) {
					return (x1 + w1 > x2);
				} else {
					return (x2 + w2 > x1);
				}
			} else
				return false;
		} else {
			if (y2 + h2 > y1) {
				if (x1 < x2) {
					return (x1 + w1 > x2);
				} else {
					return (x2 + w2 > x1);
				}
			} else
				return false;
		}
	}
}
