-- 扯旋游戏服务器数据库（MariaDB）；可重复执行：mariadb chexuan < schema.sql

SET NAMES utf8mb4;

-- 账号；robot = 1 为机器人
CREATE TABLE IF NOT EXISTS account (
	id INT AUTO_INCREMENT PRIMARY KEY,
	uuid INT NOT NULL,
	nickname VARCHAR(64) NOT NULL DEFAULT '',
	headicon VARCHAR(512) NULL,
	roomcard DOUBLE NOT NULL DEFAULT 0,
	is_game VARCHAR(8) NOT NULL DEFAULT '0',
	lastlogintime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	robot TINYINT NOT NULL DEFAULT 0,
	UNIQUE KEY uk_account_uuid (uuid),
	KEY idx_account_robot (robot)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 代理账号；type 1 全民代理，下级 = 上级 + 1
CREATE TABLE IF NOT EXISTS agent_account (
	account_uuid INT NOT NULL PRIMARY KEY,
	type INT NOT NULL,
	invite_code INT NOT NULL,
	red_money DOUBLE NOT NULL DEFAULT 0,
	history_red_money DOUBLE NOT NULL DEFAULT 0,
	UNIQUE KEY uk_agent_account_invite_code (invite_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 推荐关系
CREATE TABLE IF NOT EXISTS myspread (
	be_invite_player_account_uuid INT NOT NULL PRIMARY KEY,
	invite_palyer_account_uuid INT NOT NULL,
	invite_code INT NOT NULL,
	createtime DATETIME DEFAULT CURRENT_TIMESTAMP,
	KEY idx_myspread_invite (invite_palyer_account_uuid, createtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 代理分成
CREATE TABLE IF NOT EXISTS chou_fen (
	id INT AUTO_INCREMENT PRIMARY KEY,
	give_account_uuid INT NOT NULL,
	give_account_nickname VARCHAR(64) NULL,
	get_account_uuid INT NOT NULL,
	grade INT NOT NULL DEFAULT 0,
	money DOUBLE NOT NULL DEFAULT 0,
	create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
	KEY idx_chou_fen_get (get_account_uuid, create_time),
	KEY idx_chou_fen_give_get (give_account_uuid, get_account_uuid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 分红提取
CREATE TABLE IF NOT EXISTS red_money_withdraw (
	id INT AUTO_INCREMENT PRIMARY KEY,
	account_uuid INT NOT NULL,
	money DOUBLE NOT NULL DEFAULT 0,
	type INT NOT NULL DEFAULT 0,
	create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
	KEY idx_red_money_withdraw_account (account_uuid, create_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 奖池分红
CREATE TABLE IF NOT EXISTS bouns_poos_dividend_record (
	id INT AUTO_INCREMENT PRIMARY KEY,
	account_uuid INT NOT NULL,
	dividend_basics DOUBLE NOT NULL DEFAULT 0,
	dividend_money DOUBLE NOT NULL DEFAULT 0,
	dividend_proportion INT NOT NULL DEFAULT 0,
	create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
	KEY idx_bouns_poos_dividend_record_account (account_uuid, create_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 平台抽成；type 1 奖池抽成，2 付费延时，3 戳牌费，4 表情
CREATE TABLE IF NOT EXISTS system_commission_record (
	id INT AUTO_INCREMENT PRIMARY KEY,
	room_id INT NOT NULL DEFAULT 0,
	type INT NOT NULL DEFAULT 0,
	base_score DOUBLE NULL,
	proportion INT NOT NULL DEFAULT 0,
	account_uuid INT NOT NULL,
	price DOUBLE NULL,
	createtime DATETIME DEFAULT CURRENT_TIMESTAMP,
	KEY idx_system_commission_record_account (account_uuid, createtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 玩家赠送
CREATE TABLE IF NOT EXISTS give_money (
	id INT AUTO_INCREMENT PRIMARY KEY,
	send_account_uuid INT NOT NULL,
	send_nickname VARCHAR(64) NULL,
	recive_account_uuid INT NOT NULL,
	recive_nickname VARCHAR(64) NULL,
	money DOUBLE NOT NULL DEFAULT 0,
	create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
	KEY idx_give_money_send (send_account_uuid, create_time),
	KEY idx_give_money_recive (recive_account_uuid, create_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 手数；pi_zi_all = 六个皮子之和
CREATE TABLE IF NOT EXISTS hand_number (
	account_uuid INT NOT NULL PRIMARY KEY,
	one_pizi INT NOT NULL DEFAULT 0,
	two_pizi INT NOT NULL DEFAULT 0,
	five_pizi INT NOT NULL DEFAULT 0,
	ten_pizi INT NOT NULL DEFAULT 0,
	twenty_pizi INT NOT NULL DEFAULT 0,
	fifty_pizi INT NOT NULL DEFAULT 0,
	pi_zi_all INT NOT NULL DEFAULT 0,
	fanpai_count INT NOT NULL DEFAULT 0,
	fanpai_win_count INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 胜负统计
CREATE TABLE IF NOT EXISTS play_record (
	account_uuid INT NOT NULL PRIMARY KEY,
	win_time INT NOT NULL DEFAULT 0,
	fail_time INT NOT NULL DEFAULT 0,
	drawn_time INT NOT NULL DEFAULT 0,
	total INT NOT NULL DEFAULT 0,
	win_rate INT NOT NULL DEFAULT 0,
	update_time DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 机器人输赢；type 1 总输赢，2 奖池抽取分
CREATE TABLE IF NOT EXISTS robot_record (
	id INT AUTO_INCREMENT PRIMARY KEY,
	type INT NOT NULL DEFAULT 0,
	room_id INT NOT NULL DEFAULT 0,
	difen DOUBLE NOT NULL DEFAULT 0,
	win_score DOUBLE NULL,
	game_time DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 已占用的房间号
CREATE TABLE IF NOT EXISTS room_info (
	room_id INT NOT NULL PRIMARY KEY
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 房间战绩；type '1' 房主，'0' 其他
CREATE TABLE IF NOT EXISTS standings (
	id INT AUTO_INCREMENT PRIMARY KEY,
	account_uuid INT NOT NULL,
	name VARCHAR(64) NULL,
	header_address VARCHAR(512) NULL,
	dai_ru DOUBLE NOT NULL DEFAULT 0,
	ji_fen DOUBLE NOT NULL DEFAULT 0,
	pi DOUBLE NOT NULL DEFAULT 0,
	`time` DATETIME NULL,
	roomid INT NOT NULL DEFAULT 0,
	time_long INT NOT NULL DEFAULT 0,
	createtime DATETIME DEFAULT CURRENT_TIMESTAMP,
	`type` CHAR(1) NOT NULL DEFAULT '0',
	KEY idx_standings_account (account_uuid, createtime),
	KEY idx_standings_roomid (roomid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 系统参数：1 付费延时价格，2 奖池抽成中平台所占 %，3 代理每日奖池分红 %，4/5 手数榜有数据时的说明，6/7 无数据时的说明
CREATE TABLE IF NOT EXISTS system_data (
	id INT NOT NULL PRIMARY KEY,
	`value` VARCHAR(255) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 充值记录（后台写入）
CREATE TABLE IF NOT EXISTS techargerecord (
	id INT AUTO_INCREMENT PRIMARY KEY,
	account_uuid INT NOT NULL,
	techarge_money INT NOT NULL DEFAULT 0,
	type INT NOT NULL DEFAULT 0,
	status INT NOT NULL DEFAULT 0,
	createtime DATETIME DEFAULT CURRENT_TIMESTAMP,
	KEY idx_techargerecord_account (account_uuid, createtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 房间总结算
CREATE TABLE IF NOT EXISTS total_balance (
	id INT AUTO_INCREMENT PRIMARY KEY,
	room_id INT NOT NULL,
	msg TEXT NULL,
	createtime DATETIME DEFAULT CURRENT_TIMESTAMP,
	KEY idx_total_balance_room_id (room_id, createtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 提现；status 0 待处理，1 已支付，2 已拒绝
CREATE TABLE IF NOT EXISTS withdrawal_record (
	id INT AUTO_INCREMENT PRIMARY KEY,
	account_uuid INT NOT NULL,
	money DOUBLE NOT NULL,
	status INT NOT NULL DEFAULT 0,
	createtime DATETIME DEFAULT CURRENT_TIMESTAMP,
	KEY idx_withdrawal_record_account (account_uuid, createtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 奖池：每个皮子一行；burst_rate 0..100 爆池率
CREATE TABLE IF NOT EXISTS bonus_pool (
	pizi INT NOT NULL PRIMARY KEY,
	score DOUBLE NOT NULL DEFAULT 0,
	burst_rate INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 后台修改奖池的记录；score 为变动值，status 1 = 已执行
CREATE TABLE IF NOT EXISTS bonus_pool_score_update_operation_log (
	id INT AUTO_INCREMENT PRIMARY KEY,
	pizi INT NOT NULL,
	score DOUBLE NOT NULL DEFAULT 0,
	status INT NOT NULL DEFAULT 0,
	createtime DATETIME DEFAULT CURRENT_TIMESTAMP
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO system_data (id, `value`) VALUES
	(1, '1'),
	(2, '20'),
	(3, '10'),
	(4, '手数排行榜'),
	(5, '前 20 名可获奖励'),
	(6, '暂无上榜玩家'),
	(7, '快去打牌冲榜吧');

INSERT IGNORE INTO bonus_pool (pizi, score, burst_rate) VALUES
	(1, 0, 30),
	(2, 0, 30),
	(5, 0, 30),
	(10, 0, 30),
	(20, 0, 30),
	(50, 0, 30);

-- 机器人账号（启动时加载）
INSERT IGNORE INTO account (uuid, nickname, headicon, roomcard, is_game, robot) VALUES
	(900001, '阿福', NULL, 0, '0', 1),
	(900002, '小白', NULL, 0, '0', 1),
	(900003, '老张', NULL, 0, '0', 1),
	(900004, '大海', NULL, 0, '0', 1),
	(900005, '春花', NULL, 0, '0', 1),
	(900006, '秋月', NULL, 0, '0', 1),
	(900007, '石头', NULL, 0, '0', 1),
	(900008, '阿强', NULL, 0, '0', 1),
	(900009, '小芳', NULL, 0, '0', 1),
	(900010, '老李', NULL, 0, '0', 1),
	(900011, '胖虎', NULL, 0, '0', 1),
	(900012, '阿美', NULL, 0, '0', 1);
