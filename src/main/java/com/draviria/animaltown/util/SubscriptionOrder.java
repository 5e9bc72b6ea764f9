/*
 * A lazily created singleton that answers ISubscriptionOrders queries from the User.userSubsPlan
 * array captured when it is built. Lookups match the product id ignoring case. disposeOnFinish
 * drops the instance, so the next getInstance captures the array again.
 */
package com.draviria.animaltown.util;

import com.draviria.Log.Log;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSubscriptionPlan;
import com.draviria.util.ISubscriptionOrders;

import java.util.regex.Pattern;

public class SubscriptionOrder implements ISubscriptionOrders {

    private static SubscriptionOrder sOrder;
    private String TAG = "SubsOrder";
    private UserSubscriptionPlan[] userSubsPlanList;

    private SubscriptionOrder()
    {
        // Only the array reference is kept; if User.userSubsPlan is later reassigned, the change
        // is not seen until disposeOnFinish and getInstance are called again.
        userSubsPlanList = User.userSubsPlan;
    }

    public static synchronized SubscriptionOrder getInstance()
    {
        if(sOrder == null)
            sOrder = new SubscriptionOrder();

        return sOrder;
    }

    @Override
    public String getOrderID(String subsId)
    {
        // Stays null when no plan matches; otherwise the first matching plan's order id is
        // returned.
        String orderId = null;
        for(int i=0;i<userSubsPlanList.length;i++)
        {
            if(userSubsPlanList[i].getProductId().equalsIgnoreCase(subsId)) {
                orderId = userSubsPlanList[i].getOrderId();
                break;
            }
        }
        Log.i(TAG, "OrderId : "+orderId+"  ,subsID : "+subsId);

        return orderId;
    }

    @Override
    public boolean isSubsExpired(String subsId) {

        boolean isExpired = false;
        // Returns true as soon as any matching plan's expiry is strictly before server time. It
        // returns false when nothing matches or all matches are unexpired, since isExpired never
        // changes.
        for(int i=0;i<userSubsPlanList.length;i++)
        {
            if(userSubsPlanList[i].getProductId().equalsIgnoreCase(subsId)) {
                Log.i(TAG, "expired-> OrderId : " + userSubsPlanList[i].getOrderId() + "  ,subsID : " + subsId);

                if(userSubsPlanList[i].getExpiryTime()<Utility.getCurrentEpochTimeOnServer())
                    return true;

            }
        }
        return isExpired;
    }

    public static void disposeOnFinish()
    {
        sOrder = null;
    }

    @Override
    public String getRenewedOrderID(String orderId) {

        String renewedOrderID;

        // Example: "abc..3" splits on the literal ".." into "abc" and "3", giving "abc..4"; "abc"
        // gives "abc..0". Pattern.quote is needed because split takes a regex in which "." matches
        // any character. A non-numeric count makes Integer.valueOf throw NumberFormatException.
        if(orderId.contains(".."))
        {
            String [] temp = orderId.split(Pattern.quote(".."));

            int increment = Integer.valueOf(temp[1]);
            increment += 1;

            renewedOrderID = temp[0]+".."+increment;
        }
        else
        {
            renewedOrderID = orderId+"..0";
        }

        Log.i(TAG,"Renewed OrderId"+renewedOrderID);

        return renewedOrderID;
    }
}
