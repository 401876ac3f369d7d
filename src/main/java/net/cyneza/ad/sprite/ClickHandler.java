package net.cyneza.ad.sprite;

import android.view.View;

final class ClickHandler
  implements View.OnClickListener
{
  private FloatingSprite owner;

  ClickHandler(FloatingSprite test)
  {
    this.owner = test;
  }

  public final void onClick(View view) {
    this.owner.setVisibility(View.GONE);

    FloatingSprite.isDragMode = true;
    this.owner.handler.postDelayed(new ResetFlagTask(this), 7200000L);
  }
}
