/*
 * Describes a scrollable window onto larger content: left/top is the window's content position,
 * and frameWidth/frameHeight is its screen offset.
 */
package app.graphics;

public class Viewport {

	public Viewport(int frameWidth, int frameHeight, int viewLeft, int viewTop,
			int viewWidth, int viewHeight, int contentWidth,
			int contentHeight, int maxLeft, int maxTop) {

		this.left = viewLeft;
		this.top = viewTop;

		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;

		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;

		// Stored as the largest left edge allowed: a limit of 1000 with view width 300 gives 700,
		// never below 0.
		this.maxLeft = (maxLeft - viewWidth);
		if (this.maxLeft < 0) {
			this.maxLeft = 0;
		}

		this.maxTop = (maxTop - viewHeight);
		if (this.maxTop < 0) {
			this.maxTop = 0;
		}

	}

	public void centerOn(int x, int y) {
		// With viewWidth 300 and maxLeft 700, x 900 gives 750, clamped to 700, and x 100 gives
		// -50, clamped to 0.
		left = (x - viewWidth / 2);
		if (left < 0) {
			left = 0;
		}
		if (left > maxLeft) {
			left = maxLeft;
		}

		top = (y - viewHeight / 2);
		if (top < 0) {
			top = 0;
		}
		if (top > maxTop) {
			top = maxTop;
		}
	}

	public int left;
	public int top;

	public int maxLeft;
	public int maxTop;

	public int frameWidth;
	public int frameHeight;

	public int viewWidth;
	public int viewHeight;

	public int contentWidth;
	public int contentHeight;

}
