package com.draviria.animaltown.assets;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.db.PendingDownload;
import com.draviria.services.CommonDownloadManager;
import com.draviria.services.DownloadManager;
import com.draviria.services.IDownloadListener;
import com.draviria.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps {@link com.badlogic.gdx.assets.AssetManager} to load required textures
 */
public class GameAssetManager extends AssetManager implements AssetErrorListener {

    private enum AssetAccessStatus {
        ACTIVE,
        INACTIVE
    }

    public static GameResolutionFileResolver assetResolver;
    protected static CommonDownloadManager downloadManager = CommonDownloadManager.getDownloadManager(false);
    /**
     * One worker thread, so download requests run one at a time in submission order.
     */
    private static ExecutorService threadexecutor = Executors.newSingleThreadExecutor();

    protected static Set<TextureAsset> blockingAssets = new HashSet();
    /**
     * Names whose last load failed; cleared by a successful load or reload().
     */
    protected static Set<String> failedAssets = new HashSet<String>();
    public static Map<String, TransparencyData> transparencyData = new HashMap<String, TransparencyData>();
    protected static Map<String, Long> assetLoadTimeMap = new HashMap<String, Long>();
    /**
     * Tracks which queued files were polled since the last dispose sweep.
     */
    protected static Map<String, AssetAccessStatus> assetAccessMap = new HashMap<String, AssetAccessStatus>();
    public static Map<String, Set<String>> packedAssetMap = new HashMap<String, Set<String>>();
    public static Map<String, Set<String>> packedAssetDependencyMap = new HashMap<String, Set<String>>();


    public static class GameFileHandleResolver implements FileHandleResolver, IDownloadListener {

        /**
         * Keys are download names, as from getZipOrRegularFileName(); entries are removed on
         * download success or failure.
         */
        public static Set<String> pendingDownloadCache = new HashSet<String>();
        public static Map<String,FileHandle> cimFileHandleMap = new HashMap<String, FileHandle>();
        /**
         * Holds only true values, filled once from the bundled asset list by the first resolver
         * built.
         */
        private static Map<String, Boolean> fileExistMap = new HashMap<String, Boolean>();
        private static Map<String, String> fileNameUrlMap = new HashMap<String, String>();

        public GameFileHandleResolver() {
            if (fileExistMap.isEmpty()) {
                FileHandle fh = Gdx.files.internal( "assetList");
                try {
                    // Desktop high-res uses its own list. An exception while reading the mode is
                    // ignored, so the default list is used.
                    if (KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP) && Config.FLUIDSTAGE_HIGH_RESOLUTION) {
                        fh = Gdx.files.internal( "assetList_highres");
                    }
                } catch (Exception e) {

                }
                // Lines are trimmed, so CRLF lists work.
                String[] files = fh.readString().split("\n");
                for (String file:files) {
                    fileExistMap.put(file.trim(), true);
                }
            }
        }

        public static void updateFileNameUrlMap(String fileName, String dnldUrl) {
            if(fileName != null && dnldUrl != null){
                fileNameUrlMap.put(fileName, dnldUrl);
            }
        }

        /**
         * Same folder, .cim extension, e.g. ".../ui/button.png" gives ".../ui/button.cim".
         */
        public static FileHandle getCimFileHandle(String fileName) {
            FileHandle fileHandle = Config.ASSET_STORAGE.getFileHandle(fileName);
            FileHandle imageDirPath = fileHandle.parent();
            String cimName = fileHandle.nameWithoutExtension()+".cim";
            return imageDirPath.child(cimName);
        }

        /**
         * Downloaded storage is checked first, then the bundled list; this never queues a
         * download.
         */
        public static boolean exists(String fileName) {
            boolean exists = false;
            FileHandle handle = resolveExternal(fileName);
            if (handle != null) {
                return true;
            }
            String relativeFileName = AssetStorage.getRelativeAssetPath(fileName);
            handle = Gdx.files.internal(relativeFileName);
            exists = exists(handle);
            return exists;
        }

        /**
         * Not listed: internal handles count as missing without a disk check; other handle types
         * check the disk.
         */
        public static boolean exists(FileHandle handle) {
            return fileExistMap.get(handle.path()) != null ? fileExistMap.get(handle.path()) : handle.type() == Files.FileType.Internal?false:handle.exists();
        }

        /**
         * Looks only in downloaded storage and returns null when nothing is there. For images, an
         * existing .cim sibling counts as present and the image's handle is returned even if the
         * image file itself is absent. cimFileHandleMap is kept in step, keyed by relative path.
         */
        private static FileHandle resolveExternal(String fileName) {

            String relativeFileName = AssetStorage.getRelativeAssetPath(fileName);
            FileHandle result = null;
            if (Config.ASSET_STORAGE != null) {
                result = Config.ASSET_STORAGE.getFileHandle(fileName);

                if (isImage(fileName)) {
                    FileHandle cimFileHandle = getCimFileHandle(fileName);
                    if (cimFileHandle.exists()) {
                        cimFileHandleMap.put(relativeFileName, cimFileHandle);
                        return result;
                    } else {
                        cimFileHandleMap.remove(relativeFileName);
                    }
                }

                if (result.exists()) {
                    return result;
                }
            }
            return null;
        }

        private static boolean isImage(String fileName) {
            return fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg");
        }

        /**
         * Order: downloaded storage, then the bundled asset list, otherwise null. Anim .txt,
         * centralxpromo and misc_highres names return null without a download; every other miss
         * queues one.
         */
        @Override
        public FileHandle resolve(String fileName) {
            if(fileName.contains("fonts")){
                System.out.println("S");
            }
            FileHandle handle = resolveExternal(fileName);
            if (handle == null) {
                String relativeFileName = AssetStorage.getRelativeAssetPath(fileName);
                handle  = Gdx.files.internal(relativeFileName);

                if (fileExistMap.get(handle.path()) != null) {
                    return handle;
                } else {
                    if (fileName.contains("anim_") && fileName.contains(".txt")) {
                        handle = null;
                    } else if(fileName.contains("centralxpromo")) {
                        handle = null;
                    } else if(fileName.contains("misc_highres")) {
                        handle = null;
                    } else {
                        downloadMissingFile(relativeFileName);
                        handle = null;
                    }
                }
            }
            return handle;

        }

        /**
         * Does nothing before the game reaches ALL_LOADED.
         */
        public static void downloadMissingFile(String fileName) {
            if (KiwiGame.GState.ALL_LOADED.equals(KiwiGame.gState))
            {
                String dnldUrl = fileNameUrlMap.get(fileName);
                // Without a registered URL, a "_last" name is turned into its zip, except while
                // visiting a neighbor, e.g. "town/tree_last.png" becomes "town/tree.zip".
                if(dnldUrl == null) {

                    if (!KiwiGame.isVisitingNeighbor && fileName.contains("_last")) {
                        String strippedFileName = fileName.split("_last")[0];
                        strippedFileName = strippedFileName.replace("_last", "");
                        fileName = strippedFileName + ".zip";
                    } else if (fileName.contains("anim_") && dnldUrl != null) {
                        return;
                    }
                }
                // The pending check uses the rewritten name, and a null URL is passed through
                // unchanged.
                if (!pendingDownloadCache.contains(fileName)) {
                    String downloadFileName = getZipOrRegularFileName(fileName);
                    threadexecutor.execute(new DownloadRequest(downloadFileName, dnldUrl));
                }
            }
        }

        /**
         * "a/b_last.png" becomes "a/b.zip"; other names are returned as is. isLoaded() uses the
         * result as the pendingDownloadCache key.
         */
        public static String getZipOrRegularFileName(String fileName) {
            if (fileName.contains("_last.png")) {
                fileName = fileName.replace("_last.png",".zip");
            }
            return fileName;
        }


        /**
         * Clearing the pending entry, on success or failure, lets a later miss request the file
         * again.
         */
        @Override
        public void onDownloadComplete(String fileName) {
            pendingDownloadCache.remove(fileName);
        }

        public void onDownloadFailed(String fileName) {
            pendingDownloadCache.remove(fileName);
        }

        @Override
        public String getAssetsRootPath() {
            return Config.ASSET_STORAGE.assetsRootPath;
        }

        @Override
        public String getDownloadServerUrlPrefix() {
            return ServerConfig.ASSET_SERVER_URL;
        }

        @Override
        public void onDownloadFailed(String urlTail, DownloadManager.DownloadStatus status) {
            onDownloadFailed(urlTail);
        }

        @Override
        public void onUnzip(String unzipFolder) {

        }
    }

    /**
     * The base lookup returns null for textures registered under a name other than their file's
     * path, e.g. loaded from a .cim. Such textures are mapped back through their file path: a
     * ".cim" path not in the bundled list is reported under its .png name, e.g. "ui/btn.cim"
     * becomes "ui/btn.png".
     */
    @Override
    public synchronized <T> String getAssetFileName(T asset) {
        String fileName = super.getAssetFileName(asset);
        if(fileName == null && asset instanceof  Texture){
            Texture texture = (Texture)asset;
            if(texture.getTextureData() instanceof FileTextureData){
                FileTextureData fData = (FileTextureData) texture.getTextureData();
                String relativeAssetPath = AssetStorage.getRelativeAssetPath(fData.getFileHandle().path());
                if(relativeAssetPath.endsWith("cim") && !assetResolver.getGameFileHandleResolver().fileExistMap.containsKey(relativeAssetPath)){
                    return relativeAssetPath.substring(0, relativeAssetPath.length() - 3) + "png";
                }
                if(isLoaded(relativeAssetPath)){
                    return relativeAssetPath;
                }
            }
        }
        return fileName;
    }

    /**
     * libGDX throws GdxRuntimeException for names it does not hold. Here that is logged, and the
     * count reads as 0, so unload loops over it do nothing.
     */
    @Override
    public synchronized int getReferenceCount(String fileName) {
        int count = 0;
        try{
            count = super.getReferenceCount(fileName);
        }catch (GdxRuntimeException ex){
            EventLogger.ASSETS.error("Unable to get reference count", ex);
        }
        return count;
    }

    @Override
    public synchronized void setReferenceCount(String fileName, int refCount){
        try {
            super.setReferenceCount(fileName,refCount);
        } catch (GdxRuntimeException ex) {
            EventLogger.ASSETS.error("Unable to set reference count", ex);
        }
    }

    @Override
    public synchronized void unload(String fileName) {
        try{
            super.unload(fileName);
        }catch (GdxRuntimeException ex){
            EventLogger.ASSETS.error("Unable to unload the file", ex);
        }
    }

    /**
     * Every failure is recorded. The access entry is removed so the next isLoaded() queues the
     * file again. A failed pack also marks every file listed for it in packedAssetMap as failed.
     */
    @Override
    public void error(String fileName, Class type, Throwable throwable) {
        EventLogger.ASSETS.error("Unable to load asset " + fileName + " of type " + type, throwable);
        failedAssets.add(fileName);
        assetAccessMap.remove(fileName);
        if(packedAssetMap.containsKey(fileName)) {
            failedAssets.addAll(packedAssetMap.get(fileName));
        }
	}

    /**
     * Each instance replaces the static resolver that both loaders use.
     */
    public GameAssetManager() {
        assetResolver = new GameResolutionFileResolver(new GameFileHandleResolver(), Config.SUPPORTED_RESOLUTIONS);
        setLoader(Texture.class, new TransparencyTextureLoader(assetResolver));
        setLoader(TextureAtlas.class, new PackedAssetLoader(assetResolver));
    }

    /**
     * Textures are registered under relative paths with forward slashes, e.g. "ui\btn.png" becomes
     * "ui/btn.png".
     */
    public synchronized <T> T get(String fileName, Class<T> type){
        if(type == Texture.class){
            fileName = AssetStorage.getRelativeAssetPath(fileName);
            fileName =  fileName.replaceAll("\\\\","/");
        }
        return super.get(fileName, type);
    }

    public IDownloadListener getDownloadListener(){
        return assetResolver.getDownloadListener();
    }

    private static class GameResolutionFileResolver extends ResolutionFileResolver {
        GameFileHandleResolver fileHandleResolver;
        public GameResolutionFileResolver (GameFileHandleResolver baseResolver, Resolution... descriptors) {
            super(baseResolver, descriptors);
            fileHandleResolver = baseResolver;
        }

        public boolean exists(String fileName){
            return GameFileHandleResolver.exists(fileName);
        }
        @Override
        public FileHandle resolve (String fileName) {
            return fileHandleResolver.resolve(fileName);
        }
        /**
         * The default suffix keeps the path; others add a folder, e.g. "ui/btn.png" with "hd"
         * gives "ui/hd/btn.png".
         */
        @Override
        protected String resolve (FileHandle originalHandle, String suffix) {
            return suffix.equals(Config.DEFAULT_RESOLUTION_SUFFIX) ? originalHandle.path() : originalHandle.parent() + "/" + suffix + "/" + originalHandle.name();
        }

        public GameFileHandleResolver getGameFileHandleResolver(){
            return fileHandleResolver;
        }

        public IDownloadListener getDownloadListener(){
            return fileHandleResolver;
        }
    }

    private static class DownloadRequest implements Runnable {
        private String fileName;
        private String dnldUrl;

        public DownloadRequest(String fileName, String dnldUrl) {
            this.fileName = fileName;
            // "_last.png" and "_last_N.png" with a single digit N map to the zip, e.g.
            // "town/tree_last_2.png" becomes "town/tree.zip"; "_last_12.png" is left unchanged.
            this.fileName = this.fileName.replaceAll("_last(_[0-9]|).png",".zip");
            this.dnldUrl = dnldUrl;
        }

        @Override
        public void run() {
            // will always be called on a single thread pool
            File f = new File(fileName);
            String destDir = f.getParent();
            String finalFileName = f.getName();
            String srcFile = fileName;
            String requestUrl = null;
            if(dnldUrl != null){
                requestUrl = dnldUrl;
            }
            // A registered URL is fetched in place of the default path; the file lands in the
            // same place.
            PendingDownload pd = new PendingDownload(destDir, finalFileName, requestUrl != null ? requestUrl : srcFile, Config.ON_DEMAND_DOWNLOADS_PRIORITY) ;
            try {
                EventLogger.DOWNLOADS.debug("Immediate download request for " + pd.urlTail);
                // A failure is only logged; nothing here retries, and the single worker thread
                // goes on to the next request.
                KiwiGame.downloadGameAssets(pd.subFolderName, pd.finalFileName, pd.urlTail, 1, pd.id, true);
            } catch (Exception npex) {
                EventLogger.DOWNLOADS.error("Could not push/start immediate pending download for " + fileName, npex);
            }
        }
    }

    public static class AssetLoadListener implements AssetLoaderParameters.LoadedCallback {

        private static AssetLoadListener instance;
        /**
         * Rises once per finished load and falls once per unloadFile(), not per file; dispose()
         * resets it.
         */
        public static int assetLoadedCount=0;

        public static AssetLoadListener getInstance(){
            if(instance == null){
                instance = new AssetLoadListener();
            }
            return instance;
        }

        @Override
        public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
            assetLoadedCount++;
            EventLogger.VIDEO_MEMORY.debug("Successfully LOADED in Asset Manager : " + fileName + " Count is : " + assetLoadedCount);
            failedAssets.remove(fileName);
            // The load time is compared in isLoaded() with the last region reset.
            assetLoadTimeMap.put(fileName,KiwiGame.renderStartTimeInMillis);
        }
    }

    public static class TextureAsset{

        protected static Set<String> inDisposableAssets = new HashSet<String>();
        //Dimension in which the sprite will be drawn
        public int originX = 0, originY = 0, width = 0, height = 0;

        public static GameAssetManager assetManager;

        protected ILoadListener loadListener = null;
        protected Texture.TextureFilter minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER;
        protected Texture.TextureFilter magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;
        protected boolean isLoaded = false;
        protected long lastResetTime = 0;
        /**
         * Milliseconds of render time between high-res polls while a fallback is shown.
         */
        private int LOAD_ATTEMPT_TIME_INTERVAL = 2000;
        private long highResLastLoadTime = KiwiGame.renderStartTimeInMillis;
        public boolean autoCalculateDimensions = false;

        protected TextureRegion region;
        private CustomNinePatch patch;
        private int patchLeft, patchRight, patchTop, patchBottom;

        protected String fileName;
        private AssetType assetType;

        private TextureAsset lowResAsset;


        public TextureAsset(){

        }

        /**
         * A low-res fallback is created only in high-res mode, for a high-res path whose file or
         * pack pages are missing while the normal-res file exists. It is built with the runtime
         * class's no-arg constructor, so subclasses need a public one. If that fails, the stack
         * trace is printed and the asset has no fallback.
         */
        protected TextureAsset(String fileName, boolean checkTransparent){
            EventLogger.ASSETS.debug("New Texture Asset : " + fileName);
            this.fileName = fileName;
            assetType = AssetType.getTypeByName(fileName);
            boolean dependenciesPresent=true;
            if(fileName.contains(".txt")){
                dependenciesPresent = checkDependenciesLoadedForPackFile(fileName);
            }
            if(isLowResRequired() && (!GameFileHandleResolver.exists(fileName) || !dependenciesPresent) && GameFileHandleResolver.exists(Config.changePathToNormalRes(fileName))){
                try {
                    // The fallback copies only the path and type here; the region constructors
                    // scale the region into it afterwards.
                    setLowResAsset((TextureAsset) getClass().getConstructor().newInstance());
                    lowResAsset.fileName = Config.changePathToNormalRes(fileName);
                    lowResAsset.assetType = AssetType.getTypeByName(lowResAsset.fileName);
                    synchronized(transparencyData){
                        if(checkTransparent && !transparencyData.containsKey(lowResAsset.fileName)){
                            transparencyData.put(lowResAsset.fileName, new TransparencyData());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            synchronized(transparencyData){
                if(checkTransparent && !transparencyData.containsKey(this.fileName)){
                    transparencyData.put(this.fileName, new TransparencyData());
                }
            }
        }

        public static boolean exists(String fileName){
            return assetResolver.exists(fileName) || GameFileHandleResolver.exists(Config.changePathToNormalRes(fileName));
        }

        public static FileHandle resolve(String fileName){
            return assetResolver.resolve(fileName);
        }

        /**
         * Parses the atlas and returns true only if every page resolves. Resolving a missing page
         * goes through resolve(), which can queue a download for it. An unresolvable pack or a
         * parse error returns false.
         */
        private static boolean checkDependenciesLoadedForPackFile(String fileName) {
            boolean result = false;
            try {
                FileHandle resolve = TextureAsset.resolve(fileName);
                if (resolve != null) {
                    FileHandle imgDir = resolve.parent();
                    TextureAtlas.TextureAtlasData atlasData = new TextureAtlas.TextureAtlasData(resolve, imgDir, false);
                    for (TextureAtlas.TextureAtlasData.Page page : atlasData.getPages()) {
                        FileHandle pageFh = TextureAsset.resolve(page.textureFile.path());
                        if (pageFh == null) {
                            return false;
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Error reading pack file: " + fileName));
            }
            return result;
        }

        /**
         * Nine-patch insets are scaled down for the fallback and truncated, e.g. left 11 with
         * RES_SCALE 2 gives 5.
         */
        public TextureAsset(String fileName, int left, int right, int top, int bottom){
            this(fileName, false);
            this.patchLeft = left; this.patchRight = right; this.patchTop = top; this.patchBottom = bottom;
            if(hasLowResAsset()){
                lowResAsset.patchLeft = (int)(left/Config.RES_SCALE);
                lowResAsset.patchRight = (int)(right/Config.RES_SCALE);
                lowResAsset.patchTop = (int)(top/Config.RES_SCALE);
                lowResAsset.patchBottom = (int)(bottom/Config.RES_SCALE);
            }
        }

        /**
         * Region values are scaled down for the fallback the same way, e.g. width 301 with
         * RES_SCALE 2 gives 150.
         */
        protected TextureAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
            this(fileName, checkTransparent);
            this.originX = originX;
            this.originY = originY;
            this.width = width;
            this.height = height;
            if(hasLowResAsset()){
                lowResAsset.originX = (int)(originX/Config.RES_SCALE);
                lowResAsset.originY = (int)(originY/Config.RES_SCALE);
                lowResAsset.width = (int)(width/Config.RES_SCALE);
                lowResAsset.height = (int)(height/Config.RES_SCALE);
            }
            if(Config.DEBUG){
                System.out.println("filename :  "+fileName+"  "+this.width);
            }
        }

        @Override
        public boolean equals(Object obj){
            boolean result = false;
            if(obj != null && obj instanceof  TextureAsset){
                TextureAsset target =  (TextureAsset)obj;
                result = target.fileName.equals(fileName) && target.originX==originX && target.originY==originY && target.width == width && target.height == height;
            }
            return result;
        }

        /**
         * Clears the region so the next setTextureRegions() builds a new one from the new size.
         */
        public void setRegion(int regionWidth, int regionHeight) {
            // HINTS : 
            // If you have image resolution mismatch problem, chances are you forgot to call this on high resolution TextureAsset.
            this.width = regionWidth;
            this.height = regionHeight;
            this.originX = 0;
            this.originY = 0;
            this.region = null;
            if(lowResAsset != null){
                lowResAsset.setRegion((int)(regionWidth/Config.RES_SCALE), (int)(regionHeight/Config.RES_SCALE));
            }
        }

        public void setAsBlockingAsset(){
            setAsBlockingAsset(AssetScopeManager.getAssetScope());
        }

        public void unsetBlockingAsset() {
            AssetScopeManager.unsetBlockingAsset(this);
            if(lowResAsset != null){
                AssetScopeManager.unsetBlockingAsset(lowResAsset);
            }
        }

        /**
         * In high-res mode with a fallback, the fallback blocks instead of this asset.
         */
        public void setAsBlockingAsset(AssetScopeManager.AssetScope assetScope){
            if(isLowResRequired() && lowResAsset != null){
                AssetScopeManager.setAsBlockingAsset(lowResAsset,assetScope);
            }
            else {
                AssetScopeManager.setAsBlockingAsset(this, assetScope);
            }
        }

        public void setAsInDisposableAsset(){
            if(hasLowResAsset()) {
                AssetScopeManager.setAsInDisposableAsset(lowResAsset.fileName);
            }
            AssetScopeManager.setAsInDisposableAsset(fileName);
        }

        public void removeFromInDisposableAsset(){
            if(hasLowResAsset()) {
                AssetScopeManager.unsetIndisposableAsset(lowResAsset.fileName);
            }
            AssetScopeManager.unsetIndisposableAsset(fileName);
        }

        //Marks active assets inactive and unloads assets that stayed inactive since the last call
        public static void disposeUnusedTextures(){
          List<String> unloadedFiles = new ArrayList<String>();

            // Two-sweep rule: the first sweep demotes ACTIVE to INACTIVE, and isLoaded() promotes
            // it back. A file not polled between two sweeps gets one unload. Names still loaded
            // afterwards (indisposable, or still referenced) stay INACTIVE and are retried on the
            // next sweep.
            for(String fileName:assetAccessMap.keySet()){

                if(assetAccessMap.get(fileName) ==null){
                    assetAccessMap.remove(fileName);
                    continue;
                }

                switch (assetAccessMap.get(fileName)) {
                    case ACTIVE:
                        assetAccessMap.put(fileName, AssetAccessStatus.INACTIVE);
                        break;
                    case INACTIVE:
                        if(!AssetScopeManager.indisposableAssetContain(fileName)){
                            unloadFile(fileName);
                        }
                        // Only names no longer loaded are dropped from tracking, and that happens
                        // after the loop.
                        if(!assetManager.isLoaded(fileName)) {  // for those unloadable assets failed to load by libgdx assetmanager
                            unloadedFiles.add(fileName);
                        }
                        break;
                    }
                }
            for(int k = 0; k < unloadedFiles.size();k++) {
                assetAccessMap.remove(unloadedFiles.get(k));
            }
        }

        /**
         * One unload per call. The loaded count drops only when the unload did not throw.
         */
        private static void unloadFile(String fileName) {
            try{
                EventLogger.ASSETS.debug("Unloading from Asset Manager : " + fileName + ", Ref Count : " + assetManager.getReferenceCount(fileName));
                assetManager.unload(fileName);
                AssetLoadListener.assetLoadedCount--;
                EventLogger.VIDEO_MEMORY.debug("Successfully UNLOADED : "+ fileName +" Count is : "+AssetLoadListener.assetLoadedCount);
            }catch (GdxRuntimeException ex){
                EventLogger.ASSETS.debug("Unloading from Asset Manager failed : " + fileName, ex);
            }
        }

        /**
         * Removing the access entry means the next isLoaded() queues the file again.
         */
        public void unload(){
            unloadFile(fileName);
            assetAccessMap.remove(fileName);
            if(isLowResRequired() && lowResAsset != null){
                lowResAsset.unload();
            }
        }
        // Unloads the file once for every reference it holds
        public static void unloadFileCompletely(String fileName) {
            // The reference count is read once and the file is unloaded that many times. The
            // access entry is removed even if an unload throws.
            try{

                int refCount = assetManager.getReferenceCount(fileName);
                EventLogger.ASSETS.debug("Unloading from Asset Manager : " + fileName+", Ref Count : "+refCount);
                for(int k=0;k<refCount;k++) {
                    assetManager.unload(fileName);
                }
            }catch (GdxRuntimeException ex){
                EventLogger.ASSETS.debug("Unloading from Asset Manager failed : " + fileName,ex);
            }
            assetAccessMap.remove(fileName);
        }

        // Calculate the percentage of blocking assets which got loaded
        public static int initBlockingAssetsLoading(){

            // Integer percentage of blocking assets loaded, e.g. 3 of 7 gives 42; an empty list
            // gives 100. Each isLoaded() call here also queues and pumps, while the list's lock is
            // held.
            synchronized(AssetScopeManager.getBlockingAssetsList()){

                HashMap<String, TextureAsset> blockingAssets = AssetScopeManager.getBlockingAssetsList();
                int size = blockingAssets.size();
                if(size == 0) {
                    return 100;
                }
                int loadedCount = 0;
                Collection<TextureAsset> assetList =  blockingAssets.values();
                for (TextureAsset asset:assetList) {
                    if(asset.isLoaded()){
                        loadedCount++;
                    }
                }
                return (loadedCount*100/size);
            }
        }

        public static void initBlockingAssetsWhileVisiting(){
            GameAssetManager.blockingAssets.clear();
            UiAsset.NEIGHBOR_TOWN_BANNER.getAsset().setAsBlockingAsset();
            UiAsset.NEIGHBOR_HUD_NEXT_TOWN.getAsset().setAsBlockingAsset();
            UiAsset.NEIGHBOR_HUD_NEXT_TOWN_H.getAsset().setAsBlockingAsset();
            UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON.getAsset().setAsBlockingAsset();
            UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON_H.getAsset().setAsBlockingAsset();
            UiAsset.MENU_SWITCH_LOCATION.getAsset().setAsBlockingAsset();
            UiAsset.MENU_SWITCH_LOCATION_H.getAsset().setAsBlockingAsset();
            UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER_BG.getAsset().setAsBlockingAsset();
            UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER.getAsset().setAsBlockingAsset();
            initBlockingAssetsLoading();
        }

        /**
         * The failed mark is cleared before re-queueing, so hasFailed() reads false during the
         * retry.
         */
        public void reload(){
            failedAssets.remove(fileName);
            add();
            if(isLowResRequired() && lowResAsset != null && !lowResAsset.isLoaded()){
                lowResAsset.reload();
            }
        }

        public String getPath() {
            return fileName;
        }

        //Should always be called from ui Thread
        protected void add(){
            // The thread check runs only in DEBUG, goes by thread name and just logs. When no
            // manager exists nothing is queued.
            if(Config.DEBUG) {
                Thread thread = Thread.currentThread();
                if(!thread.getName().contains("GLThread") && !thread.getName().contains("LWJGL") && !thread.getName().contains("AWT")) {
                    KiwiGame.deviceApp.logHandledExceptions(new Exception("Game Asset Manager is called from non ui thread"+thread+fileName));
                }
            }

            // Filters and format are read at queue time, so setFilters() affects only later loads.
            TextureLoader.TextureParameter tm  = new TextureLoader.TextureParameter();
                tm.minFilter = minFilter; tm.magFilter = magFilter;
                tm.format = Config.DEFAULT_TEXTURE_FORMAT;
            if(assetManager != null ) {

                assetManager.load(fileName, Texture.class, tm);
            }
            EventLogger.ASSETS.debug("Added to Asset Manager : " + this);
        }

        protected boolean isLowResRequired(){
            return Config.HIGH_RESOLUTION  && Config.isHighResPath(fileName);
        }

        /**
         * Uses the fallback's texture only when the high-res one is null; in every other case an
         * existing fallback is unloaded here.
         */
        public Texture getTexture() {
            Texture texture = null;
            try {
                texture = assetManager.get(fileName, Texture.class);
            } catch (GdxRuntimeException ex) {
                texture = null;
            }
            if(texture == null && isLowResRequired() && lowResAsset != null){
                texture = assetManager.get(lowResAsset.fileName, Texture.class);
            }else if(lowResAsset != null){
                unloadLowResAsset();
            }
            return texture;
        }
        /**
         * With a fallback, the asset counts as failed only when both files have failed.
         */
        public boolean hasFailed(){
            boolean result = false;
            if(isLowResRequired() && lowResAsset != null){
                result = failedAssets.contains(fileName) && failedAssets.contains(lowResAsset.fileName);
            }else {
                result = failedAssets.contains(fileName);
            }
            return result;
        }

        /**
         * Synchronous and blocking. The queue is drained first so the isLoaded check reflects
         * finished work. The region is rebuilt only when the file really loaded.
         */
        public void load(){
            if(!isLoaded()){
                assetManager.finishLoading();
                if(!assetManager.isLoaded(fileName, getAssetType())){
                    add();
                    assetManager.finishLoading();
                    if(assetManager.isLoaded(fileName, getAssetType())){
                        reset();
                    }
                }else{
                    reset();
                }

            }
            if(isLowResRequired() && lowResAsset != null){ //pre load low res asset also
                lowResAsset.load();
            }
        }

        // Use this to change preloaded texture filter for any reason
        public void setFilters(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter){
            // Null means the default filter. The raw arguments are passed to the fallback, which
            // applies the same rule.
            this.minFilter = minFilter == null?Config.DEFAULT_MIN_TEXTURE_FILTER:minFilter;
            this.magFilter = magFilter == null?Config.DEFAULT_MAG_TEXTURE_FILTER:magFilter;
            if(this.lowResAsset != null) {
                this.lowResAsset.setFilters(minFilter,magFilter);
            }
        }

        @Override
        public String toString() {
            return fileName + " : " + super.toString();
        }

        //Returns Whether Asset is Loaded
        public boolean isLoaded() {

            if(assetManager == null){
                return true;
            }

            boolean lowResIsLoaded = true;
            if(hasLowResAsset()){
                lowResIsLoaded = lowResAsset.isLoaded();
            }
            if(!lowResIsLoaded){
                isLoaded = false;
                return false;
            }

            isLoaded = isLoaded && assetManager.isLoaded(fileName);

            // With a fallback, the high-res file is polled at most once per
            // LOAD_ATTEMPT_TIME_INTERVAL of render time; in between, true is returned without
            // touching the manager. Resetting lastResetTime to 0 makes the check below reset the
            // region once loading completes.
            if (!isLoaded) {

                // in case of low res resolution is loaded
                if (hasLowResAsset() && KiwiGame.renderStartTimeInMillis - highResLastLoadTime < LOAD_ATTEMPT_TIME_INTERVAL ) {
                    return true;
                }

                highResLastLoadTime = KiwiGame.renderStartTimeInMillis;
                if (KiwiGame.isPaused && Config.DEBUG) {
                    Gdx.app.log("lowFPS", "TextureAsset: isLoaded" + fileName);
                }
                if (Config.DEBUG) {
                    Gdx.app.debug(this.getClass().getSimpleName(), "Checking if loaded in Asset Manager : " + this);
                }
                lastResetTime = 0;

                // A missing entry means the file was never queued, or was unloaded or failed
                // since. Registering it ACTIVE and calling add() here queues it exactly once until
                // the entry is removed again.
                if(!assetAccessMap.containsKey(fileName)){
                    assetAccessMap.put(fileName,AssetAccessStatus.ACTIVE);
                    add();// so that create of assets starts
                }

                try {
                    // While this file's download (zip name for "_last.png" files) is still
                    // pending, the manager is not pumped for it. Update errors are logged and the
                    // call just reports not loaded.
                    if(!GameFileHandleResolver.pendingDownloadCache.contains(GameFileHandleResolver.getZipOrRegularFileName(fileName))){
                        assetManager.update();
                    }
                }catch(GdxRuntimeException ex){
                    EventLogger.ASSETS.error("Unable to update asset manager", ex);
                }
                isLoaded = assetManager.isLoaded(fileName,getAssetType());
            }

            if (isLoaded) {
                // Re-runs reset() when the texture finished loading after the region was last
                // built, e.g. loaded at render time 5000 with the last reset at 4000. Without
                // this, the region keeps pointing at a disposed texture after a reload.
                if (!assetLoadTimeMap.containsKey(fileName) || lastResetTime <= assetLoadTimeMap.get(fileName)) {
                    reset();
                }
            }

            if(assetAccessMap.containsKey(fileName)){
                assetAccessMap.put(fileName,AssetAccessStatus.ACTIVE);
            }

            // The listener fires once, on the first poll that sees the texture loaded, and is then
            // dropped.
            if (isLoaded && loadListener != null) {
                loadListener.onLoad(this);
                loadListener = null;
            }

            if (!isLoaded && hasLowResAsset()) {
                return true;
            } else {
                return isLoaded;
            }
        }

        public void setLoadListener(ILoadListener loadListener) {
            this.loadListener = loadListener;
        }

        protected Class getAssetType() {
            return Texture.class;
        }

        protected void reset() {
            EventLogger.ASSETS.debug("Resetting " + this.getClass().getSimpleName() + " : " + fileName);
            setTextureRegions();
            lastResetTime = KiwiGame.renderStartTimeInMillis;
            if(isLowResRequired() && lowResAsset != null){
                lowResAsset.lastResetTime = KiwiGame.renderStartTimeInMillis;
            }
        }

        protected boolean hasTransparencyData() {
            return hasLowResAsset()?lowResAsset.hasTransparencyData():transparencyData.get(fileName) != null;
        }

        protected TextureAsset getLowResAsset() {
            return lowResAsset;
        }

        /**
         * If the fallback was blocking, this asset becomes blocking in its place, so loading
         * progress still waits on the visible texture.
         */
        protected void unloadLowResAsset(){
            if(lowResAsset != null){
                boolean isBlocking=AssetScopeManager.isBlocking(lowResAsset.getPath());
                lowResAsset.unload();
                lowResAsset.unsetBlockingAsset();
                lowResAsset = null;
                if(isBlocking){
                    setAsBlockingAsset();
                }
            }
        }

        /**
         * With a fallback and no high-res texture yet, the fallback's region is built; once the
         * high-res texture is present the fallback is unloaded. The existing region object is
         * reused, so patches and holders keep seeing the current texture.
         */
        protected void setTextureRegions() {  // Should be called only to create Texture region
            final Texture texture = assetManager.get(fileName, Texture.class);
            if(texture == null && isLowResRequired() && lowResAsset != null){
                lowResAsset.setTextureRegions();
            }else{
                if(lowResAsset != null){
                    unloadLowResAsset();
                }
                // Crops transparent top rows, e.g. a texture 256 high with a top offset of 40
                // gives originY 40 and height 216.
                if(autoCalculateDimensions) {
                    originY = 0;
                    width = texture.getWidth();
                    originX = 0;
                    if (transparencyData.containsKey(fileName)) {
                        originY = getTopOffset();
                    }
                    height = texture.getHeight() - originY;
                }
                if (region == null) {
                    setTextureRegion(new TextureRegion(texture));
                } else {
                    region.setTexture(texture);
                }

                // With no size set, the region covers the whole texture and the texture's size is
                // stored.
                if(height >0 && width>0) {
                    region.setRegion(originX, originY, width, height);
                }else{
                    height = texture.getHeight();
                    width = texture.getWidth();
                }
            }
        }

        public void resetRegion(){
            if(region != null){
                region.setTexture(getTexture());
            }
        }

        public void resetPatch(){
            if(patch != null){
                patch.setNewRegion(region);
            }
        }

        protected void setTextureRegion(TextureRegion region){
            this.region = region;
            if(patch != null){
                patch.setNewRegion(this.region);
            }
        }

        /**
         * x and y are measured y-up from the drawn region and mapped to image pixels y-down. With
         * originX 10, originY 20 and height 100, the point (5,30) becomes (15,90). With a
         * fallback, coordinates are divided by RES_SCALE first: 2 turns (40,60) into (20,30). No
         * data means opaque.
         */
        public boolean isTransparent(int x, int y) {
            boolean isTranparent;
            if(hasLowResAsset()){
                isTranparent = lowResAsset.isTransparent((int)(x/Config.RES_SCALE), (int)(y/Config.RES_SCALE));
            }else  if (transparencyData.containsKey(fileName)) {
                int pointX = x + originX, pointY = originY + height - y;
                isTranparent = transparencyData.get(fileName).isTransparent(pointX, pointY);
            } else {
                isTranparent = false;
            }
            return isTranparent;
        }

        /**
         * Fallback offsets are scaled back up, e.g. 25 with RES_SCALE 2 gives 50. No transparency
         * data gives 0.
         */
        protected int getTopOffset(){
            return lowResAsset != null?(int)(lowResAsset.getTopOffset()*Config.RES_SCALE):transparencyData.containsKey(fileName)?((int)transparencyData.get(fileName).topNonTransparentY):0;
        }

        protected int getBottomOffset(){
            return lowResAsset != null?(int)(lowResAsset.getBottomOffset()*Config.RES_SCALE):transparencyData.containsKey(fileName)?((int)transparencyData.get(fileName).bottomNonTransparentY):0;
        }

        public int getRightOffset(){
            return lowResAsset != null?(int)(lowResAsset.getRightOffset()*Config.RES_SCALE):transparencyData.containsKey(fileName)?((int)transparencyData.get(fileName).rightNonTransparentX):0;
        }

        public int getLeftOffset(){
            return lowResAsset != null?(int)(lowResAsset.getLeftOffset()*Config.RES_SCALE):transparencyData.containsKey(fileName)?((int)transparencyData.get(fileName).leftNonTransparentX):0;
        }

        public int getWidthWithoutTransparency() {
            return getRightOffset() - getLeftOffset();
        }

        public int getHeightWithoutTransparency() {
            return getBottomOffset() - getTopOffset();
        }

        /**
         * A zero width may block on load(). A fallback's width is scaled up, e.g. 100 with
         * RES_SCALE 2 gives 200.
         */
        public int getWidth() {
            if(width > 0){
                return width;
            }
            if(!isLoaded()){
                load();
            }
            return lowResAsset != null?(int)(lowResAsset.width*Config.RES_SCALE):width;
        }

        public int getHeight() {
            if(height > 0){
                return height;
            }
            if(!isLoaded()){
                load();
            }
            return lowResAsset != null?(int)(lowResAsset.height*Config.RES_SCALE):height;
        }

        /**
         * The patch is built once and cached. With a zero left inset a plain region patch is made,
         * and later calls ignore their arguments.
         */
        public NinePatch getPatch() {
           return (this.patchLeft == 0)?((this.patch == null)?(this.patch = new CustomNinePatch(getTextureRegion())):patch):getPatch(patchLeft, patchRight, patchTop, patchBottom);
        }

        public NinePatch getPatch(int left, int right, int top, int bottom) {
           return this.patch == null?(this.patch = new CustomNinePatch(getTextureRegion(), left, right, top, bottom)):patch;
        }

        /**
         * Before this asset's own region exists, the fallback is loaded synchronously and its
         * region is returned; otherwise this may be null.
         */
        public TextureRegion getTextureRegion() {   //returns region of low res unloaded high res asset.
            if(region == null && isLowResRequired() && lowResAsset != null){
                lowResAsset.load();
                return lowResAsset.getTextureRegion();
            }
            return region;
        }

        /**
         * If the whole clear throws, each tracked name is unloaded and the clear is retried once.
         * Transparency data and the blocking list are kept.
         */
        public static void clear(){
            if(assetManager != null) {
                try {
                    assetManager.clear();
                }catch (GdxRuntimeException ex){
                    EventLogger.ASSETS.error("Unable to clear Asset Manager, need to unload each asset",ex);
                    for(String fileName:assetAccessMap.keySet()) {
                        unloadFile(fileName);
                    }
                    try{
                        assetManager.clear();
                    }catch (GdxRuntimeException ex2){
                        EventLogger.ASSETS.error("Unable to clear Asset Manager second time",ex2);
                    }
                }
            }
            failedAssets.clear();
            assetAccessMap.clear();
            assetLoadTimeMap.clear();
        }

		/**
		 * Besides the manager, this resets all static tracking, including the loaded count and the
		 * URL and .cim maps.
		 */
		public static void dispose(){
            if(assetManager != null) {
                try {
                    assetManager.dispose();
                }catch (GdxRuntimeException ex){
                    EventLogger.ASSETS.error("Unable to dispose Asset Manager, need to unload each asset",ex);
                    for(String fileName:assetAccessMap.keySet()) {
                        unloadFile(fileName);
                    }
                    try{
                        assetManager.dispose();
                    }catch (GdxRuntimeException ex2){
                        EventLogger.ASSETS.error("Unable to clear Asset Manager second time",ex2);
                    }
                }
                assetManager = null;
            }
            AssetScopeManager.getBlockingAssetsList().clear();
            failedAssets.clear();
            assetAccessMap.clear();
            assetLoadTimeMap.clear();
            packedAssetMap.clear();
            packedAssetDependencyMap.clear();
            GameFileHandleResolver.fileNameUrlMap.clear();
            AssetLoadListener.assetLoadedCount=0;
            GameFileHandleResolver.cimFileHandleMap.clear();
		}

        public static void onLocationSwitch(){
            transparencyData.clear();
        }

        /**
         * Transparency data is dropped only for files no longer tracked whose data is already
         * prepared; the map's lock guards the scan.
         */
        public static void afterSecondRender(){
            List<String> transparencyDataToDelete = new ArrayList<String>();
            synchronized(transparencyData){
                for(String fileName:transparencyData.keySet()){
                    if(!assetAccessMap.containsKey(fileName)){
                        TransparencyData tData = transparencyData.get(fileName);
                        if(tData.isPrepared()){
                            transparencyDataToDelete.add(fileName);
                        }
                    }
                }
                for(String fileName:transparencyDataToDelete){
                    transparencyData.remove(fileName);
                }
            }
            EventLogger.ASSETS.debug("Number of Assets with Transparency data : "+transparencyData.size());
        }

    	//create the asset managed, disposing if existent.
        public static void initialize(){
            // Order matters: the old manager is disposed before the static one is replaced, and
            // the pending cache is emptied before assets start loading.
            Gdx.app.log("AssetManager",":exists: initializing GameAssetManager");
            dispose();
            assetManager = new GameAssetManager();

            GameFileHandleResolver.pendingDownloadCache.clear();
            // Registers the manager with Texture for managed textures. Using the manager as its
            // own error listener routes failures to error().
            Texture.setAssetManager(assetManager);
            assetManager.setErrorListener(assetManager);
            UiAsset.bootInitialize();
            TiledAsset.initialize();
            Asset.initialize();
            //these are needed at boot-phase, Loader for assets depend on it.
            Utilities.initDownloadManagerConfig(3000, 9, assetManager.getDownloadListener());
        }

        protected void setLowResAsset(TextureAsset lowResAsset) {
            this.lowResAsset = lowResAsset;
        }

        public boolean hasLowResAsset(){
            return lowResAsset != null;
        }

        public static TextureAsset get(String imagePath, int originX, int originY, int width, int height,  boolean checkTransparent) {
            TextureAsset tAsset = new TextureAsset(imagePath, originX, originY, width, height, checkTransparent);
            return tAsset;
        }

        public static TextureAsset get(String imagePath, int originX, int originY, int width, int height,  boolean checkTransparent, AssetType assetType) {
            TextureAsset tAsset = new TextureAsset(imagePath, originX, originY, width, height, checkTransparent);
            tAsset.assetType = assetType;
            if(tAsset.lowResAsset != null) {
                tAsset.lowResAsset.assetType = assetType;
            }
            return tAsset;
        }


        /**
         * resolve() may queue a download of a missing high-res file. If its normal-res version
         * exists, the high-res path is kept so the constructor adds a fallback; otherwise the
         * default path is used.
         */
        public static TextureAsset get(String imagePath, String defaultImagePath, int originX, int originY, int width, int height, boolean checkTransparent){
            FileHandle handle = resolve(imagePath);
            TextureAsset tAsset;
            if(handle == null){
                if(Config.HIGH_RESOLUTION && Config.isHighResPath(imagePath)){ //trying for low resolution asset
                    String lowResPath = Config.changePathToNormalRes(imagePath);
                    if(exists(lowResPath)){
                        tAsset = get(imagePath,originX,originY,width,height, checkTransparent);
                        return tAsset;
                    }
                }
                tAsset = get(defaultImagePath,originX,originY,width,height, checkTransparent);
            }else{
                tAsset = get(imagePath,originX,originY,width,height,checkTransparent);
            }
            return tAsset;
        }

        public static TextureAsset get(String imagePath, boolean checkTransparent) {
            TextureAsset newAsset = new TextureAsset(imagePath, checkTransparent);
            return newAsset;
        }

        public static TextureAsset get(String imagePath, boolean checkTransparent, String dnldUrl){
            TextureAsset newAsset;
            if (imagePath != null && dnldUrl != null) {
                GameFileHandleResolver.updateFileNameUrlMap(imagePath, dnldUrl);
            }
            newAsset = new TextureAsset(imagePath, checkTransparent);
            return newAsset;
        }


        /**
         * Same choice as above, but exists() never queues a download.
         */
        public static TextureAsset get(String imagePath, String defaultImagePath, boolean checkTransparent) {
            TextureAsset newAsset;
            if(!exists(imagePath)){
                if(Config.HIGH_RESOLUTION && Config.isHighResPath(imagePath)){ //trying for low resolution asset
                    String lowResPath = Config.changePathToNormalRes(imagePath);
                    if(exists(lowResPath)){
                        newAsset = get(imagePath,checkTransparent);
                        return newAsset;
                    }
                }
                newAsset = get(defaultImagePath,checkTransparent);
            }else{
                newAsset = get(imagePath,checkTransparent);
            }
            return newAsset;
        }

        public static AssetManager getAssetManager() {
            return assetManager;
        }

        public boolean exists() {
            return exists(fileName);
        }
    }
}
