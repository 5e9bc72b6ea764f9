package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of "quest_images": a zip of quest art ("<category>.zip" under ui/quests), downloaded again
 * when its md5 changes.
 */
@DatabaseTable(tableName = "quest_images")
public class QuestImage extends BaseDaoEnabled<QuestImage, String> {

	@DatabaseField(columnName = "quest_image_id", id = true)
	public String id;
	@DatabaseField(columnName = "quest_image_category")
	public String questImageCategory;
	@DatabaseField
	public String imageZipMd5;

	public QuestImage() {
	}
}
