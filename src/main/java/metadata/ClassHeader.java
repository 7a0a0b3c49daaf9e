package metadata;

public class ClassHeader {

    public enum Kind { CLASS, FILE_FACADE, SYNTHETIC_CLASS, MULTIFILE_CLASS, MULTIFILE_CLASS_PART, UNKNOWN }
}
