package net.cyneza.ad.sprite;

final class ResetFlagTask
  implements Runnable
{
  private ClickHandler owner;

  ResetFlagTask(ClickHandler test)
  {
    this.owner = test;
  }

  public final void run() {
    FloatingSprite.isDragMode = false;
  }
}
