package ch.ic21.kedo.faststats.numberanalyzer;

import ch.ic21.kedo.faststats.CallReceiverType;
import ch.ic21.kedo.faststats.PhoneNumber;

/**
 * This class analyses a {@link PhoneNumber} and returns the {@link CallReceiverType} it will match.
 */
public interface PhoneNumberAnalyzer {

    /**
     * Instances are shared per country code through PhoneNumberAnalyzerFactory's cache.
     */
    CallReceiverType analyze(PhoneNumber number);
}
