/*
 * Records one invitation link: the invited player, the inviting agent, the invite code used, and
 * when the link was made.
 */
package com.evvitia.myBatis.model;

import java.util.Date;

/**
 * 推荐关系（myspread 表）
 */
public class Myspread {
	/** 被邀请玩家 ID */
	private Integer beInvitePlayerAccountUuid;
	/** 邀请人（代理）ID */
	private Integer invitePalyerAccountUuid;
	/** 邀请码 */
	private int inviteCode;
	/** 绑定时间 */
	private Date createtime;

	public Integer getBeInvitePlayerAccountUuid() {
		return beInvitePlayerAccountUuid;
	}

	public void setBeInvitePlayerAccountUuid(Integer beInvitePlayerAccountUuid) {
		this.beInvitePlayerAccountUuid = beInvitePlayerAccountUuid;
	}

	/**
	 * The getter and setter follow the field's spelling, invitePalyerAccountUuid, and mapping
	 * derives the property name from them, so references must use that spelling.
	 */
	public Integer getInvitePalyerAccountUuid() {
		return invitePalyerAccountUuid;
	}

	public void setInvitePalyerAccountUuid(Integer invitePalyerAccountUuid) {
		this.invitePalyerAccountUuid = invitePalyerAccountUuid;
	}

	/**
	 * Both ids are Integer and may be null, while inviteCode is a primitive int that defaults to
	 * 0.
	 */
	public int getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(int inviteCode) {
		this.inviteCode = inviteCode;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
