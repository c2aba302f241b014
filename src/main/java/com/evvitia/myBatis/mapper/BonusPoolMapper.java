/*
 * Reads every bonus pool ordered by pizi and changes one pool's score by a delta inside the SQL.
 * It also reads and marks entries in the operation log. markLogApplied changes status only while
 * it is 0, so at most one of several calls for the same id returns 1.
 */
package com.evvitia.myBatis.mapper;

import com.evvitia.myBatis.model.BonusPool;
import com.evvitia.myBatis.model.BonusPoolScoreUpdateOperationLog;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import java.util.List;

/**
 * bonus_pool 表（每个皮子一行）和后台的 bonus_pool_score_update_operation_log 表
 */
public interface BonusPoolMapper {

	@Select("SELECT pizi, score, burst_rate FROM bonus_pool ORDER BY pizi")
	List<BonusPool> selectAll();

	/** 奖池分数增减 */
	@Update("UPDATE bonus_pool SET score = score + #{delta} WHERE pizi = #{pizi}")
	int addScore(int pizi, double delta);

	@Select("SELECT id, pizi, score, status, createtime FROM bonus_pool_score_update_operation_log WHERE id = #{id}")
	BonusPoolScoreUpdateOperationLog selectLogById(int id);

	/** 标记为已执行，返回改动的行数（已执行过为 0） */
	@Update("UPDATE bonus_pool_score_update_operation_log SET status = 1 WHERE id = #{id} AND status = 0")
	int markLogApplied(int id);
}
