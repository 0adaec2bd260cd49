/*
 * Stateless static helpers. They compute integer pixel offsets from sizes and sprite dimensions,
 * append traps built by zone screens to lists, read a binder interface from a Parcel, and build or
 * concatenate strings in fixed orders.
 */
package app.helper;

import android.os.Parcel;

import app.game.screen.zone.Zone4Screen;
import app.game.screen.zone.Zone5Screen;
import app.graphics.BitmapSprite;

import b.j.b.m;

import c.c.b.d.k.a.ge;
import c.c.b.d.k.a.i00;
import c.c.b.d.k.g.r1;
import c.c.b.d.k.h.l0;

import com.kochava.tracker.payload.internal.Payload;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ValueHelpers {
	/**
	 * Multiplies before dividing to keep precision. For example, bounds 100, scale 3, divisor 4
	 * and add 5 gives 300/4 + 5 = 80. A divisor of 0 throws ArithmeticException.
	 */
	public static int scaleOffset(int bounds, int scale, int divisor, int add) {
		return bounds * scale / divisor + add;
	}

	public static int heightOffset(BitmapSprite sprite, int divisor, int add) {
		// Integer division truncates: height 33, divisor 2 and add 1 gives 16 + 1 = 17.
		return sprite.getHeight() / divisor + add;
	}

	public static int widthOffset(BitmapSprite sprite, int divisor, int add) {
		return sprite.getWidth() / divisor + add;
	}

	public static int subtractWidth(BitmapSprite sprite, int divisor, int max) {
		// Width 50, divisor 2 and max 100 gives 100 - 25 = 75.
		return max - sprite.getWidth() / divisor;
	}

	public static void addZone4Trap(Zone4Screen screen, int spriteIndex, int x,
			int y, ArrayList container) {
		// The trap comes from the screen's sprite at spriteIndex and is appended to the end of
		// container.
		container.add(screen.createTrap(x, y, screen.spriteAt(spriteIndex)));
	}

	public static void addZone5Trap(Zone5Screen screen, int spriteIndex, int x,
			int y, ArrayList container) {
		container.add(screen.createTrap(x, y, screen.spriteAt(spriteIndex)));
	}

	public static c.c.b.d.h.a_2 readBinderInterface(Parcel source) {
		c.c.b.d.h.a_2 result = c.c.b.d.h.a_2.a_3
				.f0(source.readStrongBinder());
		// Recycles source after reading, so the caller must not touch that Parcel again.
		source.recycle();
		return result;
	}

	public static c.c.b.d.h.a_2 readBinderInterfaceChecked(Parcel source, Parcel reply) {
		// Unlike readBinderInterface, this leaves source unrecycled and passes reply to ge.b after
		// the read.
		c.c.b.d.h.a_2 result = c.c.b.d.h.a_2.a_3
				.f0(source.readStrongBinder());
		ge.b(reply);
		return result;
	}

	public static void appendPayload(Payload payload, byte[] data,
			c.d.a.f.b.g encoder, String key, StringBuilder target) {
		// Encodes payload.h(data) with key through encoder.v, then has payload.i write the result
		// into target.
		payload.i(target, encoder.v(payload.h(data), key));
	}

	public static i00 wrapError(
		String tag,
		long timestamp,
		String message,
		Throwable cause) {
		// The parts are joined with no separators: tag "t", timestamp 12 and message "m" give
		// "t12m".
		return i00.a(
			tag + timestamp + message,
			cause);
	}

	public static void appendParts(StringBuilder builder, String prefix, long value, String suffix) {
		builder.append(prefix);
		builder.append(value);
		builder.append(suffix);
	}

	public static Object checkedGet(
		l0 key,
		int capacity,
		List values,
		int index) {
		// r1.A0 runs on the key's name before the lookup. values.get throws if index is outside
		// the list.
		r1.A0(key.name(), capacity, values);
		return values.get(index);
	}

	public static StringBuilder newBuilderMixed(
		String message,
		int numerator,
		String separator,
		int denominator,
		String suffix) {
		return new StringBuilder()
			.append(message)
			.append(numerator)
			.append(separator)
			.append(denominator)
			.append(suffix);
	}

	public static StringBuilder newBuilderLong(
		String prefix,
		long value,
		String suffix) {
		return new StringBuilder()
			.append(prefix)
			.append(value)
			.append(suffix);
	}

	public static StringBuilder newBuilder5(
		String first,
		String second,
		String third,
		String fourth,
		String fifth) {
		return new StringBuilder()
			.append(first)
			.append(second)
			.append(third)
			.append(fourth)
			.append(fifth);
	}

	public static String buildCapacityString(
		int capacity,
		String prefix,
		int value) {
		// capacity only sizes the builder's initial buffer and does not limit the length of the
		// result.
		return new StringBuilder(capacity)
			.append(prefix)
			.append(value)
			.toString();
	}

	public static String appendAndGet2(StringBuilder builder, String first, String second) {
		// Appends to the caller's builder, so the returned text includes anything it already held.
		builder.append(first);
		builder.append(second);
		return builder.toString();
	}

	public static String appendAndGet3(
		StringBuilder builder,
		String first,
		String second,
		String third) {
		builder.append(first);
		builder.append(second);
		builder.append(third);
		return builder.toString();
	}

	public static String appendParserPosition(
		XmlPullParser parser,
		StringBuilder builder,
		String suffix) {
		builder.append(parser.getPositionDescription());
		builder.append(suffix);
		return builder.toString();
	}

	public static StringBuilder newBuilder(String prefix) {
		return new StringBuilder().append(prefix);
	}

	public static String concatInt(String prefix, int suffix) {
		return prefix + suffix;
	}

	public static String concatWithObject(String first, m second, String third) {
		// String concatenation uses second's toString, or the text null when second is null.
		return first + second + third;
	}

	public static String concat(String first, String second) {
		return first + second;
	}

	public static String concat(String first, String second, String third) {
		return first + second + third;
	}

	public static String concat(
		String first,
		String second,
		String third,
		String fourth) {
		return first + second + third + fourth;
	}

	public static String concatWithInts(
		String first,
		int second,
		String third,
		int fourth) {
		// For example, "x=", 3, ",y=" and 4 give "x=3,y=4".
		return first + second + third + fourth;
	}
}
