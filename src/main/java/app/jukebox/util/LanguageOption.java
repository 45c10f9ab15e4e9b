/*
 * Holds a fixed table of app languages, each with a code, country, name string and menu item, and
 * finds the entry that matches a device language and country. Lookup scans LANGUAGES in order: it
 * returns the first exact match at once and otherwise the last partial one. toLocale turns an
 * entry into a Locale.
 */
package app.jukebox.util;

import com.jukebox.music.player.R;

import java.util.Locale;

public class LanguageOption {
   /**
    * Filled once by the static initializer; a row's position is the index that findLanguageIndex
    * returns.
    */
   public static final LanguageOption[] LANGUAGES;
   public String code;
   public String country;
   public int nameRes;
   public int menuId;
   public String[] aliases;

   public LanguageOption(String code, int nameRes, int menuId) {
      this.code = code;
      this.country = "";
      this.nameRes = nameRes;
      this.menuId = menuId;
      this.aliases = null;
   }

   /**
    * Entries made here keep menuId at 0 and take their aliases as extra language codes to match.
    */
   public LanguageOption(String code, int nameRes, String[] aliases) {
      this.code = code;
      this.country = "";
      this.nameRes = nameRes;
      this.aliases = aliases;
   }

   // Index of the exact match (code or alias plus country), else of the last partial match, else -1
   public static int findLanguageIndex(String language, String country) {
      int found = -1;
      int index = 0;

      for (LanguageOption option : LANGUAGES) {
         // Score 5 is a partial match, 10 an exact one, and -1 no match.
         int score = 5;
         if (!option.code.equals(language)) {
            score = -1;
            if (option.aliases != null) {
               for (String alias : option.aliases) {
                  if (alias.equals(language)) {
                     // An alias hit is exact unless the entry sets a country that differs; for
                     // example ("in", "ID") matches the alias of the "id" row and returns 15.
                     score = option.country.length() != 0 && !country.equals(option.country) ? 5 : 10;
                  }
               }
            }
         } else if (option.country.length() == 0 || country.equals(option.country)) {
            // The code matches and the entry has no country or the same one; a code match with a
            // different country keeps score 5.
            score = 10;
         }

         if (score == 10) {
            return index;
         }

         if (score > 0) {
            // Later partial matches overwrite earlier ones, and -1 remains when no row matches at
            // all.
            found = index;
         }
         index++;
      }

      return found;
   }

   public Locale toLocale() {
      return new Locale(this.code, this.country);
   }

   static {
      LanguageOption[] options = new LanguageOption[]{new LanguageOption("en", R.string.english, R.id.menu_eng),
              new LanguageOption("de", R.string.german, R.id.menu_de), new LanguageOption("da", R.string.danish, R.id.menu_da),
              new LanguageOption("nl", R.string.dutch, R.id.menu_dutch), new LanguageOption("pt", R.string.portuguese, R.id.menu_por),
              new LanguageOption("es", R.string.spanish, R.id.menu_spa), new LanguageOption("fr", R.string.french, R.id.menu_french),
              new LanguageOption("it", R.string.italian, R.id.menu_it), new LanguageOption("cs", R.string.czech, R.id.menu_cz),
              new LanguageOption("ro", R.string.romanian, R.id.menu_ro), new LanguageOption("pl", R.string.polish, R.id.menu_pl),
              new LanguageOption("ru", R.string.russian, R.id.menu_rus), new LanguageOption("uk", R.string.ukrainian, R.id.menu_uk),
              new LanguageOption("ja", R.string.japanese, R.id.menu_ja), new LanguageOption("ko", R.string.korean, R.id.menu_ko),
              new LanguageOption("id", R.string.indo, new String[]{"in"}), new LanguageOption("tr", R.string.turkish, R.id.menu_tr),
              new LanguageOption("hu", R.string.hungarian, R.id.menu_hu), new LanguageOption("th", R.string.thai, R.id.menu_th),
              new LanguageOption("vi", R.string.vietnamese, R.id.menu_vi), new LanguageOption("km", R.string.khmer, R.id.menu_km),
              new LanguageOption("ar", R.string.arabic, R.id.menu_ar), new LanguageOption("fa", R.string.persian, R.id.menu_fa),
              new LanguageOption("hi", R.string.hindi, R.id.menu_hin)};
      LANGUAGES = options;
   }
}
