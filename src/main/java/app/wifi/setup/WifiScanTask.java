/*
 * Rebuilds the WLAN connections screen's SSID list from the network info stored for its device,
 * then refreshes the list. It reads a count under cnt and, for each index from 1 to that count,
 * the ssid, sec and radio entries. It builds an SsidItemView for each index and records the index
 * of the entry matching the currently selected SSID text.
 */
package app.wifi.setup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequestKind;

/** AP検索リスト表示タスク */
public class WifiScanTask implements Runnable {
  public final ScanStartListener owner;

  @Override
  public void run() {
    ApiRequestKind kind = ApiRequestKind.DKNetNetworkInfo;
    // Clearing first makes each scan replace the list rather than append to it.
    owner.owner.ssidItems.clear();

    int max;
    try {
      // A missing or non-numeric count gives 0 and an empty list; for example "3" yields items for
      // indexes 1, 2 and 3.
      max = Integer.parseInt((String) AppSession.deviceRegistry
              .lookup(owner.owner.deviceInfo, kind).getMap().get("cnt"));
    } catch (NumberFormatException | NullPointerException exception) {
      max = 0;
    }

    for (int i = 1; i <= max; i++) {
      String ssid;
      String security = "";
      // -100 is the signal value kept when the radio entry is missing or not a number.
      int radio = -100;
      // 取得に失敗した項目以降は初期値のまま
      try {
        // If a lookup throws NullPointerException, the item keeps its defaults: an empty ssid, an
        // empty security value and radio -100.
        ssid = (String) AppSession.deviceRegistry
                .lookup(owner.owner.deviceInfo, kind).getMap().get("ssid" + i);
        try {
          security = (String) AppSession.deviceRegistry
                  .lookup(owner.owner.deviceInfo, kind).getMap().get("sec" + i);
          try {
            radio = Integer.parseInt((String) AppSession.deviceRegistry
                    .lookup(owner.owner.deviceInfo, kind).getMap().get("radio" + i));
          } catch (NumberFormatException | NullPointerException exception) {
            // 電波強度は -100 のまま
          }
        } catch (NullPointerException exception) {
          radio = -100;
        }
      } catch (NullPointerException exception) {
        ssid = "";
      }

      try {
        // A null ssid becomes empty; otherwise it is URL-decoded as UTF-8, so "My%20Net" becomes
        // "My Net".
        ssid = ssid == null ? "" : URLDecoder.decode(ssid, "UTF-8");
      } catch (UnsupportedEncodingException exception) {
        // デコードできない場合はそのまま使う
      }

      // 現在選択されているSSIDをチェック
      if (owner.owner.selectedSsidView.getText().toString().equals(ssid)) {
        // Stored as the 1-based index string; if several entries match the selected text, the last
        // one wins.
        owner.owner.selectedIdx = String.valueOf(i);
      }

      SsidItemView item = new SsidItemView(owner.owner.layoutInflater, ssid,
          security, radio, String.valueOf(i), owner.owner.deviceInfo, owner.owner.activity);
      owner.owner.ssidItems.add(item);
    }
    // Set only after every item is built, just before the list is refreshed.
    owner.owner.scanInProgress = true;
    owner.owner.refreshSsidList();
  }

  public WifiScanTask(ScanStartListener owner) {
    this.owner = owner;
  }
}
