/*
 * Places one three-door citizen actor on a free tile, only in the default location, and keeps a
 * reference to the actor placed.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;

public class ThreeDoorCitizenProducerActor {
    
    private Asset asset;
    
    protected ThreeDoorCitizenActor producedCitizenActor;
    
    
    /**
     * Looks the asset up lazily; a null result is looked up again on the next call.
     */
    public Asset getAsset() {
        if (asset == null) {
            asset = AssetHelper.getAsset("mpt_three_door");
        }
        return asset;
    }
    
    
    public boolean produceCitizen() {
        if(getAsset() == null) {
            return false;
        }
        
        if(!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT))  {
            return false;
        }
        
        // Searches from tile (3, 4) for a free region the asset's size; when none is found, a
        // random free tile is used.
        int isoX = 3, isoY = 4;
        TileActor freeTile = TileActor.findClosestFreeTileWithDimension(TileActor.getTileActorAt(isoX, isoY), 0, getAsset().numTilesX, getAsset().numTilesY);
        // Don't produce citizens if there are no tiles to place the citizens
        if(getAsset() == null || TileActor.freeTiles.size() <= 1) {
            return false;
        }else {
            
            // Place the citizens only if an asset is defined
            if(freeTile == null) {
                freeTile = TileActor.getRandomFreeTile();
            }
            producedCitizenActor = getAsset().place(freeTile, ThreeDoorCitizenActor.class);
         
            // True only when placement returned an actor.
            return producedCitizenActor != null;
        }
        
    }
}
