package gg.cyvavio.app;

// Intentionally empty.
public class DataBindingTriggerClass {
}
