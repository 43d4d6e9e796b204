/*
 * Part of the archive-server stand-in (see StandIn): the security rules of one server. Enter goes
 * through the rules in order; the first whose user, operation and object match (each, or "*")
 * decides, and a deny raises EFAException. When no rule matches the call is allowed.
 */
package standin;

import corba.EFA.EFAException;
import corba.EFA.SecurityPOA;
import corba.EFA.SecurityRule;

public class SecurityImpl extends SecurityPOA {
	static final String[] SERVICES = { "CreateObject", "CreateObjectGroup", "CreateRepository", "QueryRepository" };

	SecurityRule[] rules = new SecurityRule[0];

	static boolean matches(String pattern, String value) {
		return pattern.equals("*") || pattern.equals(value);
	}

	public synchronized void Enter(String user, String operation, String objectName) throws EFAException {
		for (SecurityRule rule : rules) {
			if (matches(rule.user, user) && matches(rule.service, operation) && matches(rule.objectName, objectName)) {
				if (rule.allow)
					return;
				throw StandIn.error("Denied by security rule: " + user + " " + operation + " " + objectName);
			}
		}
	}

	public synchronized SecurityRule[] GetSecurityRules() {
		return rules.clone();
	}

	public synchronized void SetSecurityRules(SecurityRule[] newRules) {
		rules = newRules.clone();
	}

	public String[] GetServiceList() {
		return SERVICES.clone();
	}
}
