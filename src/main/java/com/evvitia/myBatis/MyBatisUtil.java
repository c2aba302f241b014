/*
 * Keeps one process-wide SqlSessionFactory, built by init from ServerSettings. It runs each caller
 * lambda against a mapper in a fresh auto-commit session, which is closed when the lambda returns
 * or throws. init has to run before call, callOrElse or run, because factory is null until then.
 */
package com.evvitia.myBatis;

import com.evvitia.gameserver.ServerSettings;
import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * MyBatis 会话工厂；每次调用一个自动提交的 SqlSession
 */
public class MyBatisUtil {
	private static SqlSessionFactory factory;

	/** 按设置打开数据库，注册 com.evvitia.myBatis.mapper 下的所有 mapper */
	public static void init() {
		PooledDataSource dataSource = new PooledDataSource("org.mariadb.jdbc.Driver",
				ServerSettings.get("jdbc.url"), ServerSettings.get("jdbc.user"), ServerSettings.get("jdbc.password"));
		Configuration configuration = new Configuration(
				new Environment("gameserver", new JdbcTransactionFactory(), dataSource));
		// Maps snake_case columns onto camelCase properties, for example red_money to redMoney,
		// which the mappers' plain SELECT column lists depend on.
		configuration.setMapUnderscoreToCamelCase(true);
		configuration.addMappers("com.evvitia.myBatis.mapper");
		factory = new SqlSessionFactoryBuilder().build(configuration);
	}

	/** 用一个 mapper 执行并返回结果 */
	public static <M, R> R call(Class<M> mapper, Function<M, R> action) {
		// With auto-commit, each statement inside one lambda commits on its own; there is no
		// rollback across several statements.
		try (SqlSession session = factory.openSession(true)) {
			return action.apply(session.getMapper(mapper));
		}
	}

	/** 用一个 mapper 执行并返回结果；数据库出错时打印并返回 failed */
	public static <M, R> R callOrElse(Class<M> mapper, Function<M, R> action, R failed) {
		try {
			return call(mapper, action);
		} catch (PersistenceException e) {
			// Only PersistenceException is caught here; any other exception from the lambda still
			// propagates.
			e.printStackTrace();
			return failed;
		}
	}

	/** 用一个 mapper 执行 */
	public static <M> void run(Class<M> mapper, Consumer<M> action) {
		try (SqlSession session = factory.openSession(true)) {
			action.accept(session.getMapper(mapper));
		}
	}
}
