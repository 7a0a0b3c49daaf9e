package types;

public enum TypeVariance { INVARIANT, IN_VARIANCE, OUT_VARIANCE }
