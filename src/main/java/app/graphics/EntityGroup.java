/*
 * Holds children in an array ordered by z and renders them from the highest index down, so index 0
 * is drawn last. render also stores the renderer that children read through their parent field.
 */
package app.graphics;

public class EntityGroup {

	public Entity[] children;
	public int count;
	public Viewport viewport;

	public Painter renderer;

	public EntityGroup() {
		children = new Entity[4];
	}

	public final void addChild(Entity e, int z) {
		e.parent = this;
		if (count == children.length) {
			Entity[] n = new Entity[count + 4];
			System.arraycopy(children, 0, n, 0, count);
			// On growth, the children from z onward move up one slot in the new array; z must lie
			// in 0..count.
			System.arraycopy(children, z, n, z + 1, count - z);
			children = n;
		} else {
			System.arraycopy(children, z, children, z + 1, count - z);
		}
		children[z] = e;
		count++;
	}

	public final int removeChild(Entity e) {
		// Searches from the top, removes the first match, clears the freed slot and returns its
		// index, or -1.
		for (int i = count; --i >= 0;) {
			if (children[i] == e) {
				System.arraycopy(children, i + 1, children, i, count - i - 1);
				children[--count] = null;
				return i;
			}
		}
		return -1;
	}

	public void render(Painter renderer) {
		this.renderer = renderer;
		for (int i = count; --i >= 0;) {
			final Entity ent = children[i];
			if (ent.visible) {
				ent.render(renderer);
			}
		}
	}

}
