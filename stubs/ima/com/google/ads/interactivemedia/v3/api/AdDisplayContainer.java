/*
 * Stand-in for Google's IMA ad SDK, which no registry here serves: called members only.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.Collection;

public class AdDisplayContainer {
  ViewGroup adContainer;
  VideoAdPlayer player;
  Collection<CompanionAdSlot> companionSlots = new ArrayList<CompanionAdSlot>();

  public void setAdContainer(ViewGroup container) {
    adContainer = container;
  }

  public void setPlayer(VideoAdPlayer player) {
    this.player = player;
  }

  public void setCompanionSlots(Collection<CompanionAdSlot> slots) {
    companionSlots = slots;
  }
}
