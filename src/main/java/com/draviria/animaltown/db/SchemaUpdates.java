/*
 * Brings an existing game database up to schema version 3. It adds and drops columns with raw SQL
 * and creates or rebuilds tables through ORMLite. Each step sits in its own try block that
 * swallows its exception, so a step that fails, for example because the column already exists,
 * does not stop the later steps, and running the method again is tolerated.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;

public class SchemaUpdates {
	public static void gameDbSchemaUpdateForVersion3() {
		try {
			Dao<AssetStateReward, Integer> assetStateRewardDao = AssetHelper.getAssetStateRewardDao();
			try {
				assetStateRewardDao.executeRaw("ALTER TABLE `asset_state_rewards` ADD COLUMN probability FLOAT default 1;");
			} catch (Exception e) {
			}
			
			Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
			try {
				planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN cost_binoculars int(11) default 0;");
			} catch (Exception e) {
			}
			try {
				planDao.executeRaw("ALTER TABLE `plans` DROP COLUMN cost_cheer ;");
			} catch (Exception e) {
			}
			try {
				planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN cost_crystal int(11) default 0 ;");
			} catch (Exception e) {
			}
			
			try {
				TableUtils.createTableIfNotExists(GenericDbHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB), FeatureReward.class);
			} catch (Exception e) {
			}
			
			try {
				TableUtils.createTableIfNotExists(GenericDbHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB), IntlTranslation.class);
			} catch (Exception e) {
			}
			
			try {
				// Dropping before creating discards every FeaturesAndSale row and rebuilds the
				// table from the current class fields; the true flag makes a missing table
				// harmless.
				TableUtils.dropTable(GenericDbHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB), FeaturesAndSale.class, true);
				TableUtils.createTableIfNotExists(GenericDbHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB), FeaturesAndSale.class);
			} catch (Exception e) {
			}
			
			try {
				// Goes through the plan DAO although it alters plan_items, since executeRaw runs
				// any statement on the same game connection.
				planDao.executeRaw("alter table `plan_items` add   `preprog_sale_percentage`  int(11)  DEFAULT 0;");
			} catch (Exception e) {
			}
		} catch (Exception e) {
			// Only failures outside the inner blocks, such as fetching a DAO, reach here and
			// surface unchecked.
			throw new RuntimeException(e);
		}
	}

}
