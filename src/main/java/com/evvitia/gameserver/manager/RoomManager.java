/*
 * Keeps every live room in two maps keyed by six-digit room id, one for rooms the server opens at
 * startup and one for rooms players open, and routes room requests to the matching RoomLogic. The
 * creation paths draw an id with randRoomId, wrap a RoomVO in a RoomLogic and store it. joinInRoom
 * and the other lookups go through getRoomLogicByRoomId, which checks the system map first.
 * Replies go out through SendMsgManage as JSON strings tagged with ConnectAPI codes. joinInRoom
 * locks on the single instance from getInstance, so a player's room check and entry happen as one
 * step.
 */
package com.evvitia.gameserver.manager;

import com.alibaba.fastjson.JSONObject;
import com.context.ConnectAPI;
import com.context.ErrorCode;
import com.evvitia.gameserver.Avatar;
import com.evvitia.gameserver.commons.session.GameSession;
import com.evvitia.gameserver.logic.RoomLogic;
import com.evvitia.gameserver.pojo.PlayerVO;
import com.evvitia.gameserver.pojo.RoomVO;
import com.evvitia.gameserver.pojo.UserNowGameToIndexVO;
import com.evvitia.myBatis.services.RoomInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1个平台里面有很多游戏,每个游戏里面有很多房间,
 * 此class类的作用就是建立,把房间放好不让他乱掉,查找找到对应的房间.
 *
 */
public class RoomManager {
    /**
     * 房间对象管理类
     */
    private static RoomManager roomManager;

    /**
     * 静态工厂
     */
    public static RoomManager getInstance() {
        // Built lazily on the first call; every later call returns that same object.
        if (roomManager == null) {
            roomManager = new RoomManager();
        }
        return roomManager;
    }

    /**
     * 系统房间列表
     */
    private Map<Integer, RoomLogic> allSystemCreateRoomList;
    /**
     * 用户自建房间列表
     */
    private Map<Integer, RoomLogic> allPlayerCreateRoomList;
    /**
     * 玩家uuid对应的房间ID列表
     */
    private Map<Integer, List<Integer>> uuidAndRoomIdAll;

    public RoomManager() {
        // Lookups such as getRoomLogicByRoomId, checkInTheRoom and getRoomId read these maps
        // without a null check, so they expect the maps created here to stay non-null.
        allSystemCreateRoomList = new HashMap<Integer, RoomLogic>();
        allPlayerCreateRoomList = new HashMap<Integer, RoomLogic>();
        uuidAndRoomIdAll = new HashMap<>();

    }

    /**
     * 发送房间列表消息给当前玩家
     */
    public void findSystemRoom(Avatar avatar, int beiLvType) {
        List<UserNowGameToIndexVO> roomVOS = new ArrayList<>();
        // beiLvType 0 lists every system room, and 1, 2, 5, 10, 20 or 50 keeps only rooms whose
        // RoomVO mango key equals that value. For example, 5 keeps rooms with getMangoKey() == 5.
        // Any other value leaves the list empty, and the empty list is still sent.
        if(beiLvType == 0){
            for (Map.Entry<Integer, RoomLogic> entry : allSystemCreateRoomList.entrySet()) {
                roomVOS.add(entry.getValue().getRoomBaseInfo());
            }
        }else if(beiLvType == 1){
            for (Map.Entry<Integer, RoomLogic> entry : allSystemCreateRoomList.entrySet()) {
                if( entry.getValue().getRoomVO().getMangoKey()==1){
                    roomVOS.add(entry.getValue().getRoomBaseInfo());
                }
            }
        }else if(beiLvType == 2){
            for (Map.Entry<Integer, RoomLogic> entry : allSystemCreateRoomList.entrySet()) {
                if( entry.getValue().getRoomVO().getMangoKey()==2){
                    roomVOS.add(entry.getValue().getRoomBaseInfo());
                }
            }
        }else if(beiLvType == 5){
            for (Map.Entry<Integer, RoomLogic> entry : allSystemCreateRoomList.entrySet()) {
                if( entry.getValue().getRoomVO().getMangoKey()==5){
                    roomVOS.add(entry.getValue().getRoomBaseInfo());
                }
            }
        }else if(beiLvType == 10){
            for (Map.Entry<Integer, RoomLogic> entry : allSystemCreateRoomList.entrySet()) {
                if( entry.getValue().getRoomVO().getMangoKey()==10){
                    roomVOS.add(entry.getValue().getRoomBaseInfo());
                }
            }
        }else if(beiLvType == 20){
            for (Map.Entry<Integer, RoomLogic> entry : allSystemCreateRoomList.entrySet()) {
                if( entry.getValue().getRoomVO().getMangoKey()==20){
                    roomVOS.add(entry.getValue().getRoomBaseInfo());
                }
            }
        }
        else if(beiLvType == 50){
            for (Map.Entry<Integer, RoomLogic> entry : allSystemCreateRoomList.entrySet()) {
                if( entry.getValue().getRoomVO().getMangoKey()==50){
                    roomVOS.add(entry.getValue().getRoomBaseInfo());
                }
            }
        }
        // Sent only to the requesting player; TimeManage's 9-second timer also calls this for each
        // player whose session is on interface 1.
        SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.FINDALLSYSTEMROOM_RESPONSE, JSONObject.toJSONString(roomVOS));

    }
    /**
     *  按芒果类型(1到6)依次排序
     **/

    public  List<UserNowGameToIndexVO>  piziSort( List<UserNowGameToIndexVO> dataList){
        List<UserNowGameToIndexVO> tempList = new  ArrayList<>();
        // Builds a new list grouped by mango value 1 through 6 in ascending order, keeping input
        // order inside each group. Entries whose mango falls outside 1–6 are not copied, e.g.
        // mangos [3, 1, 3, 7] give [1, 3, 3].
        for(int i = 1;i<=6;i++){  //控制种类
            for(UserNowGameToIndexVO data: dataList){
                if (data.getMango()==i){//找到当前种类的房间
                    tempList.add(data);
                }
            }
        }
        return tempList;
    }
    /**
     *  把已开始游戏的房间放到头部
     **/
    public  List<UserNowGameToIndexVO>  inGameSort( List<UserNowGameToIndexVO> dataList){
        // Works on a copy, so the caller's list keeps its order.
        List<UserNowGameToIndexVO> tempList = new  ArrayList<>(dataList);
        for(int i = 1;i<=6;i++){  //控制种类
            for(int j = 0 ; j< tempList.size() ; j++){//找同类
                UserNowGameToIndexVO data = tempList.get(j);
                // Removing index j and inserting at 0 shifts the earlier items up by one, so the
                // item after j stays at j+1 and nothing is checked twice. Groups moved later land
                // in front. Example: [A(1, begun), B(2, begun), C(1, waiting)] becomes [B, A, C].
                if (data.getMango()==i && data.isBegin()){       //发现同类中有已开始的游戏就放到头部
                     tempList.add(0, tempList.remove(j));//移到下标为0的位置
                }
            }
        }
        return tempList;
    }

    /**
     *  把有人等待但未开始的房间放到头部
     **/
    public  List<UserNowGameToIndexVO>  inPreparationSort( List<UserNowGameToIndexVO> dataList){
        List<UserNowGameToIndexVO> tempList = new  ArrayList<>(dataList);
        for(int i = 1;i<=6;i++){  //控制种类
            for(int j = 0 ; j< tempList.size() ; j++){//找同类
                UserNowGameToIndexVO data = tempList.get(j);
                // Same moving rule as inGameSort, but it picks rooms that have not begun and have
                // at least one player seated; empty waiting rooms stay where they are.
                if (data.getMango()==i && !data.isBegin() && data.getCurrentRommPeopleNum() > 0){       //发现同类中有人等待的未开始游戏就放到头部
                    tempList.add(0, tempList.remove(j));//移到下标为0的位置
                }
            }
        }
        return tempList;
    }

    /**
     * 判断当前发送请求的玩家房间有没有存在,然后获取房间列表
     */
    public void findPlayerEnterRoom(Avatar avatar) {
        List<UserNowGameToIndexVO> roomVOS = new ArrayList<>();
        // Only player-created rooms whose uuid list contains the caller are listed; an empty list
        // is still sent.
        for (Map.Entry<Integer, RoomLogic> entry : allPlayerCreateRoomList.entrySet()) {
            if (entry.getValue().getUuidList().contains(avatar.getUuid())) {
                roomVOS.add(entry.getValue().getRoomBaseInfo());
            }
        }
        SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.PLAYERROOMSELECT_RESPONSE, JSONObject.toJSONString(roomVOS));
    }
    
    
    /**
     * 玩家创建房间
     */
    public void playerCreateRoom(Avatar avatar, RoomVO roomVO) {
        // A player already in a room gets type 3 and no room is created.
        if (avatar.getRoomId() != 0) {
            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.JOIN_ROOM_RESPONSE, "{\"type\":3}");
            return;
        }
        roomVO.setRoomId(randRoomId());
        // Every player-created room gets room type 2 before its RoomLogic is built.
        roomVO.setRoomType(2);
        RoomLogic roomLogic = new RoomLogic(roomVO);
        roomLogic.playerCreateRoom(avatar);
        // The avatar is linked to the new room id before the room is published in the map and the
        // room snapshot is sent back.
        avatar.setPlayerVO(new PlayerVO(avatar.getUuid(), roomVO.getRoomId()));
        allPlayerCreateRoomList.put(roomVO.getRoomId(), roomLogic);
        SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.JOIN_ROOM_RESPONSE, roomLogic.getIntoRoomJS().toString());
    }

    /**
     * 查找玩家房间
     */
    public void findPlayerRoom(Avatar avatar, int roomid) {
        // Searches only player-created rooms, so a system room id gets Error_000058 here even
        // though joinInRoom itself could find it.
        RoomLogic roomLogic = allPlayerCreateRoomList.get(roomid);
        if (roomLogic == null) {
            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.ERROR_RESPONSE, ErrorCode.Error_000058);
            return;
        }
        joinInRoom(avatar, roomLogic.getRoomVO().getRoomId());
    }

    /**
     * 系统创建房间
     */
    public void systemCreateRoom(Double pizi, int time, Boolean dijiuwang) {
        int roomId = randRoomId();

        RoomVO roomVO = new RoomVO().getSystemRoomVo(pizi, roomId, time, dijiuwang);

        roomVO.setDiWang(dijiuwang);
        RoomLogic roomLogic = new RoomLogic(roomVO);
        // A null creator opens the room with no player seated.
        roomLogic.playerCreateRoom(null);
        // Recreates the map if a setter left it null.
        if (allSystemCreateRoomList == null) {
            allSystemCreateRoomList = new HashMap<>();
        }
        allSystemCreateRoomList.put(roomVO.getRoomId(), roomLogic);
    }

    /**
     * 初始化系统房间
     */
    public void initSystemRoom() {
        // Six stakes times three passes gives 18 rooms: each stake once with time 30 and dijiuwang
        // true, once with 30 and false, and once with 60 and false.
        double[] pizis = {1, 2, 5, 10, 20, 50};
        for (int i = 0; i < pizis.length; i++) {
            systemCreateRoom(pizis[i], 30, true);
        }
        for (int i = 0; i < pizis.length; i++) {
            systemCreateRoom(pizis[i], 30, false);
        }
        for (int i = 0; i < pizis.length; i++) {
            systemCreateRoom(pizis[i], 60, false);
        }
    }

    /**
     * 销毁一个房间
     */
    public void destroyRoom(RoomVO roomVO) {
        int roomId = roomVO.getRoomId();
        if (allSystemCreateRoomList == null && allPlayerCreateRoomList == null) {
            return;
        }
        // The system map is checked first. An id found in neither map is ignored.
        if (allSystemCreateRoomList.containsKey(roomId)) {
            allSystemCreateRoomList.remove(roomId);
            return;
        }
        if (allPlayerCreateRoomList.containsKey(roomId)) {
            allPlayerCreateRoomList.remove(roomId);
            return;
        }
    }

    /**
     * 账号对应房间ID的Map(可重入的Map)
     */
    public void addUuidAndRoomIdAll(int uuid, int roomid) {
        // Appends rather than replaces, so one uuid can collect the same room id more than once.
        // The else branch stores the same list object again.
        if (uuidAndRoomIdAll.get(uuid) == null) {
            List<Integer> list = new ArrayList<>();
            list.add(roomid);
            uuidAndRoomIdAll.put(uuid, list);
        } else {
            List<Integer> list = uuidAndRoomIdAll.get(uuid);
            list.add(roomid);
            uuidAndRoomIdAll.put(uuid, list);
        }
    }

    /**
     * 玩家进入房间,并通知房间内其他玩家
     *
     * @param avatar
     * @param roomId
     */
    public int joinInRoom(Avatar avatar, int roomId) {
        int returnFlag = 1;
        JSONObject json = new JSONObject();
        RoomLogic roomLogic = getRoomLogicByRoomId(roomId);
        // An unknown room id gets type 1 and no lock is taken.
        if (roomLogic == null) {
            json.put("type", 1);
            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.JOIN_ROOM_RESPONSE, json.toString());
            return 1;
        } else {
            // The lock is the manager itself, so joins to all rooms run one at a time.
            synchronized (this) {
                // A player already in some room gets flag 3 without calling intoRoom.
                if (avatar.getRoomId() != 0) {
                    returnFlag = 3;
                } else {
                    returnFlag = roomLogic.intoRoom(avatar);
                    // After a successful entry the thread sleeps 50 ms while still holding the
                    // lock, so the next join waits at least that long.
                    if (returnFlag == 1) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Flag 3 answers with the snapshot of the requested room.
            if (returnFlag == 3) {
                //如果之前已经在房间里了
                json = roomLogic.getIntoRoomJS();
            } else if (returnFlag != 1) {
                // Any other failure code reaches the client as {"type": code}.
                json.put("type", returnFlag);
            } else {
                // On success the joiner gets the room snapshot, and every other seated player gets
                // JOIN_ROOM_NOICE with the joiner's data from the card logic. This step expects
                // getPlayCardsLogic() to be non-null once intoRoom returns 1.
                json = roomLogic.getIntoRoomJS();
                String msg = roomLogic.getPlayCardsLogic().getPlayerData(avatar.getUuid()).toString();
                SendMsgManage.sendMsgToSeveralPlayersExceptPlayer(roomLogic.getPlayerList(), avatar.getUuid(), ConnectAPI.JOIN_ROOM_NOICE, msg);
            }
            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.JOIN_ROOM_RESPONSE, json.toString());

            return returnFlag;
        }


    }

    /**
     * 生成房间号
     */
    public int randRoomId() {
        // Math.random() times 899999 gives 0 to 899998, and draws below 100000 are lifted by
        // 300000, so every id has six digits. For example, 0.05 gives 44999, which becomes 344999.
        int roomId = (int) (Math.random() * 899999);
        if (roomId < 100000) {
            roomId += 300000;

        }
        // The id is accepted when RoomInfoService.selectRoomId returns null for it; otherwise the
        // method recurses with a fresh draw.
        if (RoomInfoService.getInstance().selectRoomId(roomId) == null) {
            return roomId;
        }
        return randRoomId();
    }

    /**
     * 生成公会房间号
     */
    public int randRoomIdClub(int clubId) {
        // The draw and retry are the same as randRoomId; clubId is only handed on to the recursive
        // call and does not change the number.
        int roomId = (int) (Math.random() * 899999);
        if (roomId < 100000) {
            roomId += 300000;

        }
        if (RoomInfoService.getInstance().selectRoomId(roomId) == null) {
            return roomId;
        }
        return randRoomIdClub(clubId);
    }

    /**
     * 获取系统房间个数
     */
    public int getRoomsCount() {
        // Counts system rooms only.
        if (allSystemCreateRoomList == null) {
            return 0;
        }
        return allSystemCreateRoomList.size();
    }

    /**
     * 根据uuid获取Avatar
     */
    public Avatar passIdGetRoom(int uuid) {
        // Returns the seated Avatar, not the room. System rooms are searched before player rooms,
        // and null means the uuid is seated nowhere.
        if (allSystemCreateRoomList == null) {
            return null;
        }
        for (Map.Entry<Integer, RoomLogic> entry : allSystemCreateRoomList.entrySet()) {
            List<Avatar> playerList = entry.getValue().getPlayerList();
            if (playerList == null || playerList.size() == 0) {
                continue;
            }
            for (Avatar avatar : playerList) {
                if (avatar.getUuid() == uuid) {
                    return avatar;
                }
            }
        }

        if (allPlayerCreateRoomList == null || allPlayerCreateRoomList.size() == 0) {
            return null;
        }
        for (Map.Entry<Integer, RoomLogic> entry : allPlayerCreateRoomList.entrySet()) {
            List<Avatar> playerList = entry.getValue().getPlayerList();
            if (playerList == null || playerList.size() == 0) {
                continue;
            }
            for (Avatar avatar : playerList) {
                if (avatar.getUuid() == uuid) {
                    return avatar;
                }
            }
        }
        return null;
    }

    /**
     * 查看所有的系统创建的房间列表，一旦有匹配，就返回true结束循环
     */
    public boolean checkInTheRoom(Avatar avatar) {
        // Only system-created rooms are searched.
        for (Map.Entry<Integer, RoomLogic> entry : allSystemCreateRoomList.entrySet()) {

            if (entry.getValue().judgePlayerInRoom(avatar.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查看所有房间
     */
    public RoomLogic getRoomLogicByRoomId(int roomId) {
        RoomLogic roomLogic;

        // If an id is in both maps, the system room wins.
        if (!allSystemCreateRoomList.containsKey(roomId) && !allPlayerCreateRoomList.containsKey(roomId)) {
            return null;
        }
        if (allSystemCreateRoomList.containsKey(roomId)) {
            roomLogic = allSystemCreateRoomList.get(roomId);
        } else {
            roomLogic = allPlayerCreateRoomList.get(roomId);
        }
        return roomLogic;

    }

    /**
     * 查看奖池
     */
    public void getBonusPoolsRoom(Avatar avatar) {
        // A player with room id 0, or an id no longer in either map, gets no reply.
        RoomLogic roomLogic = getRoomLogicByRoomId(avatar.getRoomId());
        if (roomLogic != null) {
            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.GET_BONUS_POOLS_ROOM_RESPONSE,
                    roomLogic.getRoomVO().getBonusPoolsScores() + "");

        }


    }

    /**
     * 查看芒果池
     */
    public void getMangoRoom(Avatar avatar) {
        RoomLogic roomLogic = getRoomLogicByRoomId(avatar.getRoomId());
        if (roomLogic != null) {
            SendMsgManage.sendMsgToOnePlayer(avatar.getUuid(), ConnectAPI.GET_MANGO_ROOM_RESPONSE,
                    roomLogic.getRoomVO().getMangGuoChi() + "");

        }


    }

    /**
     * 房主解散房间
     */
    public int HostDissolutionRoom(GameSession gameSession, int roomId) {
        // Returns 1 when the room exists and 2 when it does not. A room with card logic is ended
        // through gameOver(100); one without it is torn down with destroyRoomLogic("3").
        int type = 1;
        RoomLogic rLogic = getRoomLogicByRoomId(roomId);
        if (rLogic == null) {
            type = 2;
        } else {
            if (rLogic.getPlayCardsLogic() != null) {
                rLogic.getPlayCardsLogic().gameOver(100);
            } else {
                rLogic.destroyRoomLogic("3");
            }

        }
        return type;
    }

    /**
     * 根据玩家获取房间号
     */
    public int getRoomId(Integer uuid) {
        // Matches on the account's Integer uuid with equals and skips null avatar slots. System
        // rooms are searched first, and -1 is returned when no room holds the player.
        int roomId = -1;
        for (Map.Entry<Integer, RoomLogic> entry : allSystemCreateRoomList.entrySet()) {
            for (Avatar avatar : entry.getValue().getPlayerList()) {
                if (avatar != null && avatar.getAccount().getUuid().equals(uuid)) {
                    return entry.getKey().intValue();
                }
            }
        }
        for (Map.Entry<Integer, RoomLogic> entry : allPlayerCreateRoomList.entrySet()) {
            for (Avatar avatar : entry.getValue().getPlayerList()) {
                if (avatar != null && avatar.getAccount().getUuid().equals(uuid)) {
                    return entry.getKey().intValue();
                }
            }
        }
        return roomId;
    }


    public Map<Integer, RoomLogic> getAllSystemCreateRoomList() {
        return allSystemCreateRoomList;
    }

    public void setAllSystemCreateRoomList(
            Map<Integer, RoomLogic> allSystemCreateRoomList) {
        // Replaces the map that every lookup reads; systemCreateRoom recreates it if it is set to
        // null.
        this.allSystemCreateRoomList = allSystemCreateRoomList;
    }

    public Map<Integer, RoomLogic> getAllPlayerCreateRoomList() {
        return allPlayerCreateRoomList;
    }

    public void setAllPlayerCreateRoomList(
            Map<Integer, RoomLogic> allPlayerCreateRoomList) {
        this.allPlayerCreateRoomList = allPlayerCreateRoomList;
    }


}
