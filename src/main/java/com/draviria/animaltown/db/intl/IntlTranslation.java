/*
 * Maps a row of the intl_translations table, which holds one text in seven languages, and serves
 * translated strings through two static lookups. One looks up by English text: it narrows the
 * query by a 20-character indexed prefix, then compares the full text ignoring case. The other
 * looks up by identifier. Both read and write one shared LRU cache of 1000 entries whose keys are
 * only the English text or the identifier, so the cache holds one active language at a time and
 * onLanguageSwitch empties it. preProcess keeps a row consistent with the text lookup: it trims
 * the English text, derives the prefix and drops the row's cached entries.
 */
package com.draviria.animaltown.db.intl;

import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

@DatabaseTable(tableName = "intl_translations")
public class IntlTranslation extends BaseDaoEnabled<IntlTranslation, String> {
    /**
     * Length of the English prefix stored in en_prefix and used to narrow the query before the
     * exact comparison.
     */
    private final static int PREFIX_LENGTH = 20;
    /**
     * Shared by identifier and text lookups; both use String keys in one map, so an identifier
     * equal to some English text would share its entry.
     */
    private static LruObjectCache cache = new LruObjectCache(1000);

	public static final String COLUMN_IDENTIFIER = "identifier";
	public static final String COLUMN_LOCALE_ENGLISH = "locale_en";
	public static final String COLUMN_ENGLISH_PREFIX = "en_prefix";

    public enum SupportedLanguages {
        EN,KO,DE,ES,FR,JA,RU;

        public String getLocaleCode(){
            return Utility.toLowerCase(this.name());
        }
    }
	
	@DatabaseField(columnName = "intl_translation_id", id = true)
	private int id;

    @DatabaseField(index = true)
    private String identifier;
	
	@DatabaseField(columnName = COLUMN_LOCALE_ENGLISH, dataType = DataType.LONG_STRING)
	private String localeEn;

	@DatabaseField(columnName = COLUMN_ENGLISH_PREFIX, index = true)
	private String enPrefix;
	
	@DatabaseField(columnName = "locale_es", dataType = DataType.LONG_STRING)
	private String localeEs;
	
	@DatabaseField(columnName = "locale_de", dataType = DataType.LONG_STRING)
	private String localeDe;
	
	@DatabaseField(columnName = "locale_fr", dataType = DataType.LONG_STRING)
	private String localeFr;
	
	@DatabaseField(columnName = "locale_ko", dataType = DataType.LONG_STRING)
	private String localeKo;
	
	@DatabaseField(columnName = "locale_ja", dataType = DataType.LONG_STRING)
	private String localeJa;
	
	@DatabaseField(columnName = "locale_ru", dataType = DataType.LONG_STRING)
	private String localeRu;

	static {
        // Registers String as a cached class; ORMLite's LruObjectCache keeps a map only for
        // registered classes, and every get, put and remove here uses String.class.
        cache.registerClass(String.class);
    }
	
	public IntlTranslation() {
		super();
	}

    public static String getTranslation(String texToTranslate){
        // Resolves the current locale setting to a language through the font generator's language
        // map, then delegates.
        IntlFontGenerator.IntlLanguages lang = (IntlFontGenerator.IntlLanguages) IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE);
        return IntlTranslation.getTranslation(texToTranslate,lang);
    }

    public static String getTranslationID(String identifier){
        IntlFontGenerator.IntlLanguages lang = (IntlFontGenerator.IntlLanguages) IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE);
        return getTranslationID(identifier,lang);
    }

	private static String getTranslationID(String identifier,IntlFontGenerator.IntlLanguages targetLanguage){
		String translation = null;
		// Column to search, built as locale_ plus the language's code to match the locale_*
		// columns.
		String searchBy =   "locale_"+targetLanguage.getLocaleCode();
        translation = (String)cache.get(String.class, identifier);
        if( translation != null){
            EventLogger.GENERAL.debug("Translation Cache Hit for : ", identifier);
        }else{
            EventLogger.GENERAL.debug("Translation Cache not found for : ", identifier);
			IntlTranslation intlTranslation = AssetHelper.getTranslationID(identifier,searchBy);

			if(intlTranslation != null){
				translation = intlTranslation.getTranslation(targetLanguage);
				// A blank target-language text falls back to English; if English is blank too,
				// null is returned and nothing is cached, so the next call queries again.
				if(translation == null || translation.trim().equals("")){
					// Fall back to the English text
					translation = intlTranslation.getTranslation(IntlFontGenerator.IntlLanguages.ENGLISH);
					if(translation == null || translation.trim().equals("")){
						return null;
					}
				}
				// Only found rows are cached; a missing identifier yields null without a cache
				// entry.
				cache.put(String.class, identifier, translation);
				EventLogger.GENERAL.debug("Translation Cache size : ", cache.sizeAll());
			}
        }
		return  translation;
	}
	
	private static String getTranslation(String texToTranslate,IntlFontGenerator.IntlLanguages targetLanguage){

		// English requests and blank input need no lookup and are returned unchanged, even
		// untrimmed.
		if(texToTranslate == null || texToTranslate.trim().equals("") || targetLanguage == IntlFontGenerator.IntlLanguages.ENGLISH){
			return texToTranslate ;
		}
		
		String searchBy =   "locale_"+targetLanguage.getLocaleCode();
		// Trimming first makes " Play " and "Play" share one cache key and prefix, matching the
		// trimmed localeEn that preProcess stores.
		texToTranslate = texToTranslate.trim();
        String translation = cache.get(String.class, texToTranslate);
        if( translation != null){
            EventLogger.GENERAL.debug("Translation Cache Hit for : ", texToTranslate);
            return translation;
        }else{
            EventLogger.GENERAL.debug("Translation Cache not found for : ", texToTranslate);
            // The query returns rows whose stored prefix matches the first 20 characters; the loop
            // then takes the first row whose full English text matches ignoring case.
            String prefix = getEnPrefix(texToTranslate);
            String englishText = texToTranslate;
			List<IntlTranslation> intlTranslations = AssetHelper.getTranslations(prefix,searchBy);

			if(intlTranslations != null && ! intlTranslations.isEmpty()){	
				for (int i = 0; i < intlTranslations.size(); ++i) {
					if(texToTranslate.equalsIgnoreCase(intlTranslations.get(i).localeEn)){
						texToTranslate = intlTranslations.get(i).getTranslation(targetLanguage);
						break;
					}
				}

				// When no row matches, texToTranslate is still the English text; when the matched
				// row's translation is null or blank it is reset to the English text, so the
				// result is not null here.
				if(texToTranslate == null || texToTranslate.trim().equals("")){
					texToTranslate = englishText;
				}  
			}
			// The result is cached even when it is only the English fallback, so misses are not
			// queried again until the entry is evicted or cleared.
			cache.put(String.class, englishText, texToTranslate);
			EventLogger.GENERAL.debug("Translation Cache size : ", cache.sizeAll());
		}
		return texToTranslate;
	}
	
	/**
	 * Returns the first 20 characters, or the whole string if shorter: a 25-character text gives
	 * its first 20, "Hello" gives "Hello", and null gives null.
	 */
	public static String getEnPrefix(String enString){
		if(enString == null){
			return null;
		}
		int prefixLenght = PREFIX_LENGTH;
		if(enString.length()<PREFIX_LENGTH){
			prefixLenght = enString.length();
		}
		return enString.substring(0, prefixLenght);
	}

    public void preProcess(){
        if(localeEn!= null){
            localeEn = localeEn.trim();
        }
        enPrefix = getEnPrefix(localeEn);
        // Clears entries under both the English text and the identifier so edited text is not
        // served from the cache.
        removeFromCache();
    }

    private void removeFromCache(){
        cache.remove(String.class,localeEn);
        cache.remove(String.class,identifier);
    }
	
	/**
	 * Returns the stored column for the language, which may be null or blank; unlisted languages
	 * get the English text.
	 */
	public String getTranslation(IntlFontGenerator.IntlLanguages lang){
		
		switch(lang){
		case ENGLISH:
			return localeEn;
		case RUSSIAN:
			return localeRu; 
		case SPANISH:
			return localeEs;
		case FRENCH:
			return localeFr;
		case KOREAN:
			return localeKo;
		case JAPANESE:
			return localeJa;
		case GERMAN:
			return localeDe;
		default:
			return localeEn;
		}
	}

    public static void onLanguageSwitch(){
        // Cached values hold translations for the old language while their keys hold no language,
        // so everything is dropped.
        cache.clearAll();
    }

    public static void activateLanguages(){
        String activeLanguages = "";
        for(SupportedLanguages sl : SupportedLanguages.values()){
            // Appends the codes in enum order, each followed by a comma, so the string ends with a
            // trailing comma when it is passed on.
            activeLanguages = activeLanguages+sl.getLocaleCode()+",";
        }
        IntlFontGenerator.IntlLanguages.activateLanguageForGame(Utility.removeLastChar(activeLanguages));
    }
}
