package app.util.text.normalize

import java.text.Normalizer

/** Drops a character's accents ("É" → "E"), so that names sort by their letters. */
object TextNormalizer {
    fun normalize(c: Char): String = Normalizer.normalize(c.toString(), Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")
}
