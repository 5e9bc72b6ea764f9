/*
 * Quest task bound to a contract item and an action, stored as a string in the type column with
 * START as the default. getAction parses that string into ContractActivityTaskType on first use
 * and caches the result. getTargetId returns the contract item's id in lower case, and the initial
 * quantity is always 0. Every boolean activate variant, including restore, returns false.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.util.Utility;

/**
 * Represents an activity task which is defined by an action on a
 * contract
 *
 **/
@DatabaseTable(tableName = "contract_activity_tasks")
public class ContractActivityTask  extends BaseDaoEnabled<ContractActivityTask, Integer> implements IActivityTask<Contractitem, ContractActivityTaskType> {

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int quantity,
                            QuestTask questTask) {
        return false;
    }

    @Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity,
			QuestTask questTask) {
    	return false;
    }

    public ContractActivityTask() {
        super();
    }

    public ContractActivityTask(int id, Contractitem contractitem, String action) {
        super();
        this.id = id;
        this.contractitem = contractitem;
        // A null action keeps the START default set on the field.
        if(action!=null)
        this.type = action;
    }

    @DatabaseField(columnName = "version")
    private int version;

	@DatabaseField(columnName="contract_activity_task_id", id = true)
    private int id;

    @DatabaseField(columnName="type_id", foreign=true)
    private Contractitem contractitem;

    @DatabaseField(columnName="type")
    private String type = ContractActivityTaskType.START.name();
    /**
     * Not persisted; it holds the parsed form of type after the first getType call.
     */
    private ContractActivityTaskType contractActivityTaskType = null;

    private ContractActivityTaskType getType() {
        if (contractActivityTaskType == null) {
            // Passes the stored string through Utility.toUpperCase before valueOf. The result must
            // match a constant name, otherwise valueOf throws IllegalArgumentException.
            contractActivityTaskType = ContractActivityTaskType.valueOf(Utility.toUpperCase(type));
        }
        return contractActivityTaskType;
    }

    @Override
    public Contractitem getTarget() {
        // Returns the mapped field as is, with no AssetHelper lookup of the kind the asset state
        // and category state tasks perform.
        return contractitem;
    }

    @Override
    public ContractActivityTaskType getAction() {
        return getType();
    }

    /**
     * Used when the task is created and is counting already added objects
     * for now, it will always return 0.
     * @return initial count
     */
    @Override
	public int getInitialQuantity(ActivityTaskType activityTaskType){
		return 0;
	}
    @Override
    public QuestTask.TaskMap<Contractitem, ContractActivityTaskType> getNewTaskMap() {
        return new QuestTask.TaskMap<Contractitem, ContractActivityTaskType>();
    }
    @Override
    public void onComplete(ActivityTaskType activityTaskType) {
    }

    @Override
    public void onFinish(int cnt) {
    }

    @Override
    public String getTargetId() {
        // Passes the id through Utility.toLowerCase, so callers receive that form rather than the
        // raw id.
        return Utility.toLowerCase(getTarget().id);
    }

    public void activate(ActivityTaskType activityTaskType, int quantity, String extraInfo) {
        // Only prints this object to standard output. It changes no state and returns nothing.
        System.out.println(this);
    }

	@Override
	public boolean activate(ActivityTaskType type, int quantity) {
		return false;
	}
	@Override
	public void onVisitingNeighbor() {
		
	}
	@Override
	public void onReturningHome() {
		
	}
}
