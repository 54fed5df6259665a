/*
 * Device callback queued by AlphabetSprite.reset. It copies the chosen sound asset from its group
 * folder into a file and uploads it with 0, the same number PlaySfxTask passes to playSound.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.core.Logger;

class SfxPrepareTask extends MessageDispatcher {

  final AlphabetSprite owner;

  private final String sfxGroup, sfxFile;

  SfxPrepareTask(AlphabetSprite owner, String sfxGroup, String sfxFile) {
    this.owner = owner;
    this.sfxGroup = sfxGroup;
    this.sfxFile = sfxFile;
  }

  @Override
  public void dispatchDevice(DeviceMessage device) {
    Logger.log(owner.owner.tag, "prepare sfx");
    device.upload(owner.owner.loadAssetFile(sfxGroup, sfxFile), 0);
  }

}
