/*
 * Broadcasts a text notice to all online players when someone sits down in a room, giving the
 * room's pizi value, id and head count.
 */
package com.evvitia.gameserver.manager;

import com.context.ConnectAPI;

public class PlayerInformManage {
    private static PlayerInformManage playerInformManage;

    private PlayerInformManage() {
    }

    public static PlayerInformManage getInstance() {
        if (playerInformManage == null) {
            playerInformManage = new PlayerInformManage();
        }
        return playerInformManage;
    }

    /**
     * 有玩家加入告知所有在线玩家
     *
     * @param roomId 房间id
     * @param sitDownNum 房间中已经有多少人
     */
    public void playerSitDownInform(Double pizi, int roomId, int sitDownNum) {
        // No notice is sent once five or more players are seated.
        if (sitDownNum >= 5) {
            return;
        }
        // intValue() truncates, e.g. pizi 2.7 prints as 2.
        String msg = pizi.intValue() + "皮房间" + roomId + "有" + sitDownNum + "人加入，等你来战";
        SendMsgManage.sendMsgToAllOnlinePlayers(ConnectAPI.PLAYER_SIT_DOWN_INFORM_RESPONSE, msg);
    }

}
