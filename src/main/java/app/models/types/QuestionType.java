/*
 * Kinds of question layout, each tied to a fixed int value.
 */
package app.models.types;

public enum QuestionType {
    TEXT_ONLY(1), WITH_IMAGE_AND_FOOTER(2), WITH_IMAGE_HEADER_AND_FOOTER(3);

    public final int value;

    QuestionType(int value) {
        this.value = value;
    }
}
