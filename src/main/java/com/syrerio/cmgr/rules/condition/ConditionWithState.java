package com.syrerio.cmgr.rules.condition;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.rules.base.Rule;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Decorates a condition with state data.
 */
public class ConditionWithState extends Condition {

	/**
	 * Protected inner classes used to maintain the state of a
	 * condition at a moment in time.
	 */
	protected class ConditionStatus {
		/**
		 * Date and time of evaluation.
		 */
		private Date fDate;

		/**
		 * Boolean return value.
		 */
		private boolean fValue;

		/**
		 * Constructor which sets the two instance variables.
		 * @param date Date of evaluation.
		 * @param value Boolean result.
		 */
		public ConditionStatus(Date date, boolean value) {
			// The stored date is the one passed in and is read later to age out old entries.
			fDate = date;
			fValue = value;
		}

		/**
		 * Retrieves the date.
		 * @return Date of state.
		 */
		public Date getDate() {
			return fDate;
		}

		/**
		 * Retrieves the result.
		 * @return Value of result.
		 */
		public boolean getValue() {
			return fValue;
		}
	}

	/**
	 * Container for the state of this condition.
	 */
	private transient Vector fStates = new Vector();

	/**
	 * Condition to decorate (required).
	 */
	private ConditionInterface fCondition;

	/**
	 * Indicates how many times the condition must be true in
	 * the time interval before it evaluates to true.
	 */
	private int fRequiredOccurrences;

	/**
	 * Time in seconds between the number of required
	 * occurrences needed in order for this condition to
	 * evaluate to true. A zero time interval means all
	 * evaluations should be included.
	 */
	private int fTimeInterval;

	/**
	 * Should the current state be reset if the condition is
	 * true (we fired the rule).
	 */
	private boolean fResetWhenTrue = true;

	/**
	 * Should the current state be reset if the condition is
	 * false (we failed to fire the rule).
	 */
	private boolean fResetOnFalse = true;

	/**
	 * Creates a ConditionWithState object, according to
	 * specified parameters.
	 * @param condition Condition to decorate.
	 * @param required_occurences Required occurrences within the time interval.
	 * @param time_interval Time interval (in seconds) to use.
	 */
	public ConditionWithState(ConditionInterface condition, int required_occurences, int time_interval) {
		// The wrapped condition must be non-null; toString accepts null, but setRule, evaluate and
		// getMOReferences dereference it.
		fCondition = condition;
		fRequiredOccurrences = required_occurences;
		fTimeInterval = time_interval;
	}

	/**
	 * Creates a ConditionWithState object, according to
	 * specified parameters.
	 * @param condition Condition to decorate.
	 * @param required_occurences Required occurrences within the time interval.
	 * @param time_interval Time interval (in seconds) to use.
	 * @param reset_when_true Should we reset state when the condition is true?
	 * @param reset_on_false Should we reset state when the condition is false?
	 */
	public ConditionWithState(ConditionInterface condition, int required_occurences, int time_interval, boolean reset_when_true, boolean reset_on_false) {
		this(condition, required_occurences, time_interval);
		fResetWhenTrue = reset_when_true;
		fResetOnFalse = reset_on_false;
	}

	/**
	 * Makes a copy of the condition.
	 * @return a deep copy
	 */
	public Object clone() {
		ConditionWithState newCond = (ConditionWithState)super.clone();
		// Only Condition objects can be cloned; any other ConditionInterface stays shared with the
		// copy, while the copy gets its own fStates Vector.
		newCond.fStates = (Vector)fStates.clone();
		if (fCondition != null && fCondition instanceof Condition) {
			Condition oldCond = (Condition)fCondition;
			newCond.fCondition = (Condition)oldCond.clone();
		}
		return newCond;
	}

	/**
	 * Creates and returns a String representation of this
	 * condition and its state. The representation is similar
	 * to: <b><condition.toString()> <num_required> times over
	 * <time_interval> seconds</b>.
	 */
	public String toString() {
		if (fCondition == null)
			return "";

		StringBuffer buf = new StringBuffer(fCondition.toString());
		// The reset flags are printed as well, so two wrappers that differ only in reset behavior
		// are not equal.
		buf.append("<").append(fRequiredOccurrences).append(" times over ");
		buf.append(fTimeInterval).append(" secs ").append(fResetWhenTrue);
		buf.append(" ").append(fResetOnFalse).append(">");
		return buf.toString();
	}

	/**
	 * Specifies the Rule that this object is to be tied to.
	 * @param rule   Rule for the object.
	 */
	public void setRule(Rule rule) {
		super.setRule(rule);
		fCondition.setRule(rule);
	}

	/**
	 * Determines the state of this object and maintains that
	 * state accordingly returning a result. If this
	 * condition evaluates to true, the current state is
	 * reset when so configured.
	 * @return value of the condition
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public boolean evaluate() throws CMgrException {
		// Determine the state of the contained condition
		boolean condition_value = fCondition.evaluate();

		// Only true results are recorded; false ones never add entries.
		if (condition_value == true) {
			/**
			 * This condition evaluates to true, so add a new
			 * state. If the number of successful evaluations
			 * acquired at this time is equal to what what
			 * required, reset the state (and return true.
			 */
			ConditionStatus status = new ConditionStatus(new Date(), condition_value);
			addState(status);
			// Returns true only once enough recent true results have built up, not merely because
			// the inner condition is true now.
			return check_state();
		} else {
			// Reset current state, if necessary.
			if (fResetOnFalse == true)
				reset_states();
			return false;
		}
	}

	/**
	 * Determines the state of this condition and maintains
	 * that state accordingly, without returning a result.
	 * @throws CMgrException an internal Connection Manager error occurred
	 */
	public void evaluateStateOnly() throws CMgrException {
		// Determine the state of the contained condition
		boolean condition_value = fCondition.evaluate();

		if (condition_value == true) {
			/**
			 * This condition evaluates to true, so add a new
			 * state. If the number of successful evaluations
			 * acquired at this time is equal to what what
			 * required, reset the state.
			 */
			ConditionStatus status = new ConditionStatus(new Date(), condition_value);
			addState(status);
			// The result is dropped, but a reset on reaching the threshold still happens.
			check_state();
		} else {
			// Reset current state, if necessary
			if (fResetOnFalse == true)
				reset_states();
		}
	}

	/**
	 * Retrieves all references to ManagedObjects contained by
	 * this condition.  These are returned as
	 * ManagedObjectIdentifier objects (implemented by the
	 * developer and can be persisted).
	 * @return enumeration containing ManagedObjectIdentifiers.
	 */
	public Enumeration getMOReferences() {
		return fCondition.getMOReferences();
	}

	/**
	 * Retrieves the condition that this object is decorating.
	 * @return Decorated condition.
	 */
	public ConditionInterface getCondition() {
		return fCondition;
	}

	/**
	 * Retrieves the number of the times the condition must be
	 * true before it evaluates to true.
	 * @return evaluation total value
	 */
	public int getRequiredOccurrences() {
		return fRequiredOccurrences;
	}

	/**
	 * Retrieves the time interval (in seconds) to be used for
	 * evaluating the condition.
	 * @return interval over time value
	 */
	public int getTimeInterval() {
		return fTimeInterval;
	}

	/**
	 * Indicates whether state should be reset when the
	 * condition evaluates to true.
	 * @return reset when the condition is true
	 */
	public boolean getResetWhenTrue() {
		return fResetWhenTrue;
	}

	/**
	 * Indicates whether state should be reset when the
	 * condition evaluates to false.
	 * @return reset the state when the condition is false
	 */
	public boolean getResetOnFalse() {
		return fResetOnFalse;
	}

	/**
	 * Checks the condition's current state to determine if
	 * this condition should evaluate to true.  If so, the
	 * current state is reset when so configured. Note this method is
	 * synchronized forcing ConditionStatus objects to be
	 * added to this object one at a time.
	 * @return indicates whether the rule should fire. True means it should.
	 */
	private synchronized boolean check_state() {
		boolean return_value = false;
		// Example: required 3, interval 60 seconds, entries aged 90, 30 and 10 seconds; the
		// 90-second entry is dropped, two remain, and the result is false. A requirement of 0 or
		// less is met even with no entries.
		if (fStates.size() >= fRequiredOccurrences) {
			/**
			 * The fStates instance variable contains at least
			 * the number of required occurrences of a
			 * condition.  Of those conditions are they within
			 * the time interval specified? If the interval is
			 * zero, this means ALL of them must be within the
			 * time interval so count ALL of them.
			 */
			Date now = new Date();

			// An interval of zero or less skips pruning, so every recorded true result counts.
			if (fTimeInterval > 0) {
				for (boolean quit = false; !quit; ) {
					// The oldest entry is at index 0 because entries are only appended. If every
					// entry ages out the Vector becomes empty and elementAt(0) throws, which can
					// only happen when fRequiredOccurrences is 0 or less.
					ConditionStatus item = (ConditionStatus)fStates.elementAt(0);
					Date item_date = item.getDate();
					long interval = now.getTime() - item_date.getTime();
					// Integer division truncates, so an entry exactly 60.9 seconds old still
					// counts for a 60-second interval.
					long interval_seconds = interval / 1000;
					if (interval_seconds > fTimeInterval)
						fStates.removeElementAt(0);
					else
						quit = true;
				}
			}
			// Checked again because pruning may have dropped the count below the threshold.
			if (fStates.size() >= fRequiredOccurrences) {
				return_value = true;
				if (fResetWhenTrue == true)
					reset_states();
			}
		}
		return return_value;
	}

	/**
	 * Adds the passed status event to the collection of
	 * ConditionStatus objects.
	 */
	private synchronized void addState(ConditionStatus status) {
		fStates.addElement(status);
	}

	/**
	 * Clears this object's state Vector of ConditionStatus objects.
	 * Note that this method is synchronized.
	 */
	private synchronized void reset_states() {
		// Replaces the Vector rather than clearing it, so an Enumeration taken from the old one is
		// not affected.
		fStates = new Vector();
	}

	/**
	 * Special method to prevent persistance of rule state.
	 * @param stream the stream to read from.
	 * @throws IOException  an I/O error has occurred
	 * @throws ClassNotFoundException  class file or file descriptor cannot be found during serialization
	 */
	private void readObject(ObjectInputStream stream)
		throws IOException, ClassNotFoundException  {
		// Read un-transient elements of state.
		stream.defaultReadObject();

		// Needed because fStates is transient and would otherwise be null after deserialization.
		reset_states();
	}
}
