package net.cyneza.ad.sprite;

import android.view.View;

final class SpriteCloseClickListener
  implements View.OnClickListener
{
  private FloatingSprite owner;

  SpriteCloseClickListener(FloatingSprite owner)
  {
    this.owner = owner;
  }

  public final void onClick(View view) {
    this.owner.setVisibility(View.GONE);

    FloatingSprite.isClosed = true;
    this.owner.handler.postDelayed(new ResetFlagTask(this), 7200000L);
  }
}
