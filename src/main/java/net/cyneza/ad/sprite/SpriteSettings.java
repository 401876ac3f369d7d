/*
 * Holds two mutable static flags shared across the whole process, with no synchronization.
 */
package net.cyneza.ad.sprite;

public class SpriteSettings {

	//默认为true。
	public static boolean enabled = true;
	//默认为false。
	public static boolean paused = false;
	
}
