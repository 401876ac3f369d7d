/*
 * Runnable that, when run, sets the shared static FloatingSprite.isClosed flag back to false.
 */
package net.cyneza.ad.sprite;

final class ResetFlagTask
  implements Runnable
{
  private SpriteCloseClickListener owner;

  ResetFlagTask(SpriteCloseClickListener owner)
  {
    this.owner = owner;
  }

  public final void run() {
    FloatingSprite.isClosed = false;
  }
}
